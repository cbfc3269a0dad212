/*
 * Handles the account-cancellation tap. Inside the loadGgInterstitial callback it logs an event
 * and shows the activity's AccountCancelDialog. The dialog's agree button leads on to
 * activity.showUnRegistAccoutTwo.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import app.ui.dialog.AccountCancelDialog
import com.umeng.analytics.MobclickAgent
import com.xw.clear.everymoment.util.RxUtils

class CancelAccountClick(val activity: ProtectMKActivity):RxUtils.OnEvent {
    override fun onEventClick() {
        ActivityUtils.loadGgInterstitial(activity) {
            MobclickAgent.onEvent(activity,"zhzx")
            // The dialog is created lazily and cached on the activity, so later taps reuse the
            // same instance instead of building a new one.
            if(activity.unRegistAccountDialog == null) {
                activity.unRegistAccountDialog = AccountCancelDialog(activity, 0)
            }
            activity.unRegistAccountDialog!!.setListener(object : AccountCancelDialog.AgreeListener{
                override fun onClickAgree() {
                    activity.showUnRegistAccoutTwo()
                }
            })
            activity.unRegistAccountDialog!!.show()
        }

    }
}
