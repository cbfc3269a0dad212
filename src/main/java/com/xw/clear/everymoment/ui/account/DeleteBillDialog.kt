/*
 * Confirmation dialog for deleting a bill: it takes 0.8 of the width with no enter or exit
 * animation. Its delete button calls the listener set through setOnDeleteClickListence and then
 * closes, while cancel only closes.
 */
package com.xw.clear.everymoment.ui.account

import android.app.Activity
import app.ui.dialog.BaseDialog
import com.xw.clear.everymoment.R
import kotlinx.android.synthetic.main.dialog_delete_bill.*

class DeleteBillDialog(private val activity: Activity) :BaseDialog(activity){
    var lisenter: OnDeleteClickListence? = null
    override fun getContentViewId(): Int {
        return R.layout.dialog_delete_bill
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {
        tv_cancel.setOnClickListener {
            dismiss()
        }
        tv_delete.setOnClickListener {
            // The listener runs before dismiss; when none was set, the tap only closes the dialog.
            lisenter?.delete()
            dismiss()
        }
    }

    fun setOnDeleteClickListence(onDeleteClickListence: OnDeleteClickListence) {
        this.lisenter = onDeleteClickListence
    }

    interface OnDeleteClickListence {
        fun delete()
    }
}
