/*
 * Shows an update prompt on top of BaseDialog with the version title and notes. Its button opens
 * downloadUrl through ACTION_VIEW. When mustUpdate is true, back, an outside touch and the button
 * all leave the dialog open.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.common.ActivityUtils
import com.xw.clear.everymoment.R

/**
 * The update prompt: the new version and its notes; the button opens downloadUrl in a browser.
 * A forced update (mustUpdate) can't be cancelled.
 */
class VersionDialog(
    mContext: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(mContext) {

    override fun getContentViewId(): Int = R.layout.dialog_version

    override fun init() {
        // Set in init(), which BaseDialog.onCreate calls, so the rule is in force from the first
        // showing.
        setCancelable(!mustUpdate)
        setCanceledOnTouchOutside(!mustUpdate)
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_sure)) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // A forced prompt stays open after the browser is launched, so it is still there when
            // the user comes back.
            if (!mustUpdate) dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f
}
