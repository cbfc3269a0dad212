/*
 * Shows a confirmation dialog for cancelling the account, with wording that depends on the type
 * given at construction. Type 1 replaces the title, the confirm button label and the body text.
 * Any other type sets only the body and keeps the layout's title and button label. init fills in
 * the text and wires both buttons: confirm notifies the listener, if one is set, and then
 * dismisses the dialog, while cancel only dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import app.common.ActivityUtils
import com.xw.clear.everymoment.R

class AccountCancelDialog : BaseDialog {
    private var listener: AgreeListener? = null
    /**
     * Only the value 1 selects the final-confirmation wording; every other value, including the
     * default 0, takes the else branch.
     */
    private var type = 0

    constructor(context: Context, type: Int) : super(context) {
        this.type = type
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_account_cancel
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        if (type == 1) {
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            findViewById<TextView>(R.id.tv_sure).text = "确认"
            // Html.fromHtml renders the font tag, so only the middle phrase is shown in red.
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(
                "我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>"
                        + "一旦删除将不可恢复，请确认是否注销"
            )
        } else {
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml(
                "注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>"
                        + "操作之前请确认与账号相关的服务均可进行妥善处理"
            )
        }
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_sure)) {
            // The listener is optional; with none set, confirm simply closes the dialog.
            if (listener != null) {
                listener!!.onClickAgree()
            }
            // dismiss comes after the callback, so the listener runs while the dialog is still
            // showing.
            dismiss()
        }
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_cancel)) { dismiss() }
    }

    fun getListener(): AgreeListener? {
        return listener
    }

    fun setListener(onClickListen: AgreeListener) {
        this.listener = onClickListen
    }

    interface AgreeListener {
        fun onClickAgree()
    }
}
