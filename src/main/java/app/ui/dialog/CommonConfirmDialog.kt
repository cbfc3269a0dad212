/*
 * Shows a confirmation dialog built from a title, a message, an optional cancel button and an
 * optional confirm label, all applied to the layout in init. Each button calls its listener if one
 * is set, then dismisses the dialog. setTitle and setContent store the new text and also write it
 * straight into the matching view.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.xw.clear.everymoment.R

class CommonConfirmDialog(
    mcontext: Context,
    private var title: String,
    private var content: String,
    var showCancelButton: Boolean = true,
    private var confirmText: String? = null,
) : BaseDialog(mcontext) {

    private var confirmListener: OnConfirmListener? = null
    private var cancelListener: OnCancelListener? = null

    private val layoutId = R.layout.common_layout_confirm_dialog

    fun getOnCancelListener(): OnCancelListener? = cancelListener

    fun getOnConfirmListener(): OnConfirmListener? = confirmListener

    fun setConfirmListener(onClickListen: OnConfirmListener) {
        confirmListener = onClickListen
    }

    /**
     * Writes to both the field and the view, so the new title shows at once and is kept if init
     * runs later.
     */
    fun setTitle(title: String) {
        this.title = title
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setContent(tip: String) {
        this.content = tip
        findViewById<TextView>(R.id.tv_content).text = tip
    }

    override fun getContentViewId(): Int {
        return layoutId
    }

    override fun init() {
        when (content) {
            "重拍替换将删除当前图片，确定重拍吗？",
            "返回将放弃已拍摄页面，确认返回吗？",
            "当前编辑的内容还未保存，退出后将清空内容，是否提出？",
            "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
                -> {

            }

            else -> {

            }
        }

        // The listener runs before dismiss(), so it acts while the dialog is still showing.
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            cancelListener?.onClickCancel()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            confirmListener?.onClickConfrim()
            dismiss()
        }

        // An empty title removes the title view with GONE, not just blank text, so it takes no
        // space.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        content?.let {
            findViewById<TextView>(R.id.tv_content).text = it
        }

        // Set showCancelButton to false for a single-button dialog; the confirm button still
        // dismisses it.
        if (!showCancelButton) {
            findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        }
        // When confirmText is null, the confirm button keeps the label set in the layout.
        confirmText?.let {
            findViewById<TextView>(R.id.tv_confirm).text = it
        }

    }

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    /**
     * The dialog is set to 0.8 of the width scale.
     */
    override fun setWidthScale(): Float = 0.8f

    interface OnConfirmListener {
        fun onClickConfrim()
    }

    interface OnCancelListener {
        fun onClickCancel()
    }
}
