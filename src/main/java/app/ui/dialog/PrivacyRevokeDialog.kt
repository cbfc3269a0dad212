/*
 * Asks the user to confirm revoking consent to the privacy policy and user agreement. init wires
 * both buttons and builds the body text by chaining SpanUtils appends. The app_name string
 * resource is inserted three times within that text. Confirm calls onClickSure, if a listener is
 * set, and then dismisses the dialog; cancel only dismisses. The dialog itself clears no data, so
 * any reaction to confirming lies with the listener.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.common.ActivityUtils
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.util.SpanUtils

/**
 * @description : 隐私政策撤销解释弹框
 */

class PrivacyRevokeDialog : BaseDialog {
    private var listener: OnClickSureListener? = null

    constructor(context: Context) : super(context)

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_privacy_revoke
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_sure)) {
            // The safe call makes the listener optional, so confirm still closes the dialog when
            // none is set.
            listener?.onClickSure()
            dismiss()
        }
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_cancel)) { dismiss() }


        // The pieces are joined in append order, and create() ends the chain to put the result
        // into tv_content. Because app_name is read from resources at each of its three appends,
        // the text follows whatever name the resources give.
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
                .append(context.getString(com.umeng.umzid.R.string.app_name))
                .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
                .append(context.getString(com.umeng.umzid.R.string.app_name))
                .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
                .append(context.getString(com.umeng.umzid.R.string.app_name))
                .append("的服务。确定撤销?")
                .create()
    }

    fun getListener(): OnClickSureListener? {
        return listener
    }

    fun setListener(onClickListen: OnClickSureListener) {
        this.listener = onClickListen
    }

    /**
     * A single callback, fired only from the confirm button and before the dialog is dismissed.
     */
    interface OnClickSureListener {
        fun onClickSure()
    }

}
