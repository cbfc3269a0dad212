/*
 * Explains that a permission is missing and lets the user agree to grant it. The body text is
 * chosen by type, where 1 selects the camera message and 0 selects the storage message. Confirm
 * calls the agree listener, if one is set, and then dismisses the dialog; cancel only dismisses.
 * setOnClickAgreeListener lets callers pass a lambda instead of implementing the interface.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.common.ActivityUtils
import com.xw.clear.everymoment.R

/**
 * @description : 权限说明
 */

class PermissionDialog : BaseDialog {
    private var listener: OnClickAgreeListener? = null
    /**
     * Readable from outside but set only by the constructor; defaults to 0, the storage message.
     */
    var type: Int = 0
        private set

    constructor(mContext: Context, type: Int = 0) : super(mContext) {
        this.type = type
    }

    fun getListener(): OnClickAgreeListener? {
        return listener
    }

    fun setListener(onClickListen: OnClickAgreeListener) {
        this.listener = onClickListen
    }

    /**
     * Goes through setListener, so it replaces any listener set before.
     */
    fun setOnClickAgreeListener(block: () -> Unit) = setListener(object : OnClickAgreeListener {
        override fun onClickAgree() = block()
    })

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_permission
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_sure)) {
            listener?.onClickAgree()
            dismiss()
        }

        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_cancel)) { dismiss() }

        // With no else branch, a type other than 0 or 1 leaves tv_content with whatever text the
        // layout gives it.
        when (type) {
            //相机权限
            1 -> findViewById<TextView>(R.id.tv_content)
                .text = "当前应用缺少相机权限，无法正常使用手电筒。请授予所需权限。"

            //存储权限
            0 -> findViewById<TextView>(R.id.tv_content)
                .text = "当前应用缺少存储权限，功能无法正常使用。请授予所需权限。"
        }

    }

    interface OnClickAgreeListener {
        fun onClickAgree()
    }

}
