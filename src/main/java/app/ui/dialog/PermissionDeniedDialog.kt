/*
 * Shows a permission-refused notice on top of BaseDialog, with its text chosen by type. One button
 * opens the app's system details page and the other only closes the dialog. Any type other than 1
 * shows the storage text.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import app.common.ActivityUtils
import com.xw.clear.everymoment.R

/**
 * Tells the user a permission was refused (type 0 storage, 1 camera) and leads to the app's
 * settings page, where it can be granted.
 */
class PermissionDeniedDialog(mContext: Context, private val type: Int = 0) : BaseDialog(mContext) {

    override fun getContentViewId(): Int = R.layout.dialog_permission_denied

    override fun init() {
        findViewById<TextView>(R.id.tv_content).text =
            if (type == 1) "相机权限已被拒绝，请在设置中开启后使用。" else "存储权限已被拒绝，请在设置中开启后使用。"
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_sure)) {
            // The details page is addressed by package name. FLAG_ACTIVITY_NEW_TASK lets the start
            // work from a context that is not an activity.
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            // The dialog closes after settings is launched, so it is gone when the user returns to
            // the app.
            dismiss()
        }
        ActivityUtils.setClickAction(findViewById<TextView>(R.id.tv_cancel)) { dismiss() }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    /**
     * The dialog takes 80% of the screen width.
     */
    override fun setWidthScale(): Float = 0.8f
}
