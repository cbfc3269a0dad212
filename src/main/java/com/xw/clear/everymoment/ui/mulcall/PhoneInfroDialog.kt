/*
 * Built on BaseDialog: it supplies the layout, sets the field up by type in init and drops the
 * enter and exit animations. The sure button validates, notifies the optional listener and closes
 * the dialog.
 */
package com.xw.clear.everymoment.ui.mulcall

import android.animation.AnimatorSet
import android.app.Activity
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import app.common.ActivityUtils
import app.common.isValidPhone
import app.ui.dialog.BaseDialog
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.util.ToastUtils

/**
 * Asks for the caller's name (type 0) or number (type 1) and hands it to the listener; a number
 * must be a mainland mobile number, else the dialog stays open.
 */
class PhoneInfroDialog(activity: Activity, private val type: Int) : BaseDialog(activity) {

    interface Linstener {
        fun onSure(data: String)
    }

    private var listener: Linstener? = null

    fun setSureListener(l: Linstener) {
        listener = l
    }

    override fun getContentViewId(): Int = R.layout.dialog_phone_infro

    override fun init() {
        val et = findViewById<EditText>(R.id.et_content)
        // Any type other than 1 is treated as the name case.
        if (type == 1) {
            et.hint = "请输入来电号码"
            // TYPE_CLASS_PHONE brings up the phone keypad but does not limit pasted text, hence
            // the check on sure.
            et.inputType = InputType.TYPE_CLASS_PHONE
        } else {
            et.hint = "请输入来电人姓名"
        }
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_cancel)) { dismiss() }
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_sure)) {
            val data = et.text.toString()
            if (type == 1 && !isValidPhone(data)) {
                ToastUtils.showShort("请输入正确的手机号")
            } else {
                // With no listener set, the text is discarded but the dialog still closes.
                listener?.onSure(data)
                dismiss()
            }
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f
}
