/*
 * Asks the user to confirm deleting the chosen files, with the file count in the message. Tapping
 * sure calls the agree listener and then dismisses. Tapping cancel only dismisses.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.common.ActivityUtils
import com.xw.clear.everymoment.R

class SelectedFilesDeleteDialog(
    mContext: Context,
    private var selectedCount: Int,
) : BaseDialog(mContext) {

    private var listener: AgreeListener? = null

    fun getAgreeListener(): AgreeListener? = listener

    override fun init() {
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_sure)) {
            listener?.onClickAgree()
            dismiss()
        }
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }

        // Builds the message from the count, so a count of 3 puts "3" between the fixed prefix and
        // suffix.
        val content = StringBuilder()
        content.append("您勾选了")
            .append(selectedCount)
            .append("个文件，是否确认删除？")
        findViewById<TextView>(R.id.tv_content).text = content.toString()

    }

    override fun getContentViewId(): Int {
        return R.layout.common_list_item_selected_delete
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    fun setListener(onClickListen: AgreeListener) {
        this.listener = onClickListen
    }

    /**
     * Wraps the lambda in an AgreeListener, which replaces any listener set before.
     */
    fun setOnAgreeListener(block: () -> Unit) = setListener(object : AgreeListener {
        override fun onClickAgree() = block()
    })

    interface AgreeListener {
        fun onClickAgree()
    }
}
