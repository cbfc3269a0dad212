/*
 * When the interstitial callback runs, delegates to the activity's getNotification; the clicked
 * view is not used.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils

import android.view.View

/**
 * 通知点击监听器
 */
class NotificationClickListener(private val activity: ProtectMKActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        ActivityUtils.loadGgInterstitial(activity) {
            activity.getNotification()
        }
    }
}
