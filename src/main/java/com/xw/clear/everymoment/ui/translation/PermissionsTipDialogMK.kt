/*
 * Permission tip dialog with two buttons. The setting button calls the listener's sure() and then
 * dismisses. The cancel button only dismisses. It is sized at 0.8 of the screen width and returns
 * null for both its enter and exit animations. The activity reuses a single instance and swaps its
 * listener before each show.
 */
package com.xw.clear.everymoment.ui.translation

import android.content.Context
import android.widget.TextView

import app.ui.dialog.BaseDialog

import com.xw.clear.everymoment.R

class PermissionsTipDialogMK(context: Context) : BaseDialog(context) {
    override fun getContentViewId(): Int = R.layout.mk_dialog_permissions_tip
    /**
     * May be null; the setting button then just closes the dialog without any further action.
     */
    var listener: OnSelectQuitListener? = null
    var tcontext: Context
    override fun init() {
        findViewById<TextView>(R.id.bt_setting).setOnClickListener {
            if (listener != null) {
                // sure() runs before dismiss(), so the callback can start the permission request
                // or the settings screen while the dialog is still showing.
                listener!!.sure()
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    /**
     * The dialog is sized at 80% of the screen width.
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }
    override fun setEnterAnim(): Nothing? {
        return null
    }
    override fun setExitAnim(): Nothing? {
        return null
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    init {
        tcontext = context
    }
}
