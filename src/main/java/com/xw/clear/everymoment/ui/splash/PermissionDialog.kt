/*
 * Shows a full-screen dimmed dialog that explains one permission, chosen by the code string: "0"
 * for the device permission, "1" for storage. show and dismiss keep one flag per code, so once the
 * dialog has been dismissed, later show calls on the same instance do nothing. Any other code,
 * null included, matches no branch, so show never displays it.
 */
package com.xw.clear.everymoment.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.xw.clear.everymoment.R.id

class PermissionDialog constructor(context: Context,str:String?) : Dialog(context) {

    private var code: String? = "0";
    /**
     * The "0" default is always replaced, so a null str leaves code null.
     */
    init {
        code = str
    }

    /**
     * Sets text only for codes "0" and "1".
     */
    private fun initView() {
        when(code){
            "0"->{
                findViewById<TextView>(id.tv_permission_name).text = "设备权限"
                findViewById<TextView>(id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"
            }
            "1"->{
                findViewById<TextView>(id.tv_permission_name).text = "存储权限"
                findViewById<TextView>(id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427457)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Returns true, so every key is consumed. Back finishes the owner activity, which this class
     * never sets, so unless a caller sets it, back does nothing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                ownerActivity?.finish()
            }
            else -> {
            }
        }
        return true
    }

    /**
     * Set in dismiss and never cleared.
     */
    private var isDismiss = false
    private var isDismiss1 = false
    override fun show() {
        Log.e("Permissdialog","show:"+System.currentTimeMillis()+" code = "+ code)
        when(code){
            "0"->{
                if (!isDismiss){
                    super.show()
                    // initView runs after super.show because the views are created in onCreate
                    // during the first show.
                    initView()
                }
            }
            "1"->{
                if (!isDismiss1){
                    super.show()
                    initView()
                }
            }
        }
    }

    override fun dismiss() {
        Log.e("Permissdialog","dismiss:"+System.currentTimeMillis()+" code = "+ code)
        when(code){
            "0"->{
                isDismiss = true
            }
            "1"->{
                isDismiss1 = true
            }
        }
        super.dismiss()
    }

}
