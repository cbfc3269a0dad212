/*
 * Handles the revoke-agreement event. After the interstitial callback, it logs an analytics event
 * and shows a PrivacyRevokeDialog stored on the activity. On confirmation, it schedules the
 * activity's exit task.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import app.ui.dialog.PrivacyRevokeDialog
import com.xw.clear.everymoment.util.RxUtils
import com.umeng.analytics.MobclickAgent

import android.widget.Toast

/**
 * 删除用户事件监听器
 */
class DeleteUserEventListener(private val activity: ProtectMKActivity) : RxUtils.OnEvent {

    override fun onEventClick() {
        ActivityUtils.loadGgInterstitial(activity) {
            MobclickAgent.onEvent(activity, "cxxy")
            // The dialog is created on the first event only and kept in activity.deleteUserDialog,
            // so later events show the same instance.
            if (activity.deleteUserDialog == null) {
                activity.deleteUserDialog = PrivacyRevokeDialog(activity)
            }

            // setListener is called on every event before show, so the confirm handler is attached
            // whichever path created the dialog.
            activity.deleteUserDialog!!.setListener(object : PrivacyRevokeDialog.OnClickSureListener {
                override fun onClickSure() {
                    Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                    // mExitTask runs 3000 ms later, matching the 3 s the toast announces.
                    activity.mExitHandler.postDelayed(activity.mExitTask, 3000)
                }
            })
            activity.deleteUserDialog!!.show()
        }
    }
}
