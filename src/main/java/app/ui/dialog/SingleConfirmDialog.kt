/*
 * Shows a dialog with a single sure button. Tapping it calls the agree listener, if one is set,
 * and then dismisses the dialog.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.common.ActivityUtils
import com.xw.clear.everymoment.R

class SingleConfirmDialog(
    mContext: Context,
) : BaseDialog(mContext) {

    private var listener: AgreeListener? = null

    fun getAgreeListener(): AgreeListener? = listener

    /**
     * Passing null clears the listener, and the button then only dismisses.
     */
    fun setAgreeListener(listener: AgreeListener?) {
        this.listener = listener
    }

    override fun init() {
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_sure)) {
            listener?.onClickAgree()
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.common_layout_single_confirm_dialog
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    interface AgreeListener {
        fun onClickAgree()
    }
}
