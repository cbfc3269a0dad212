/*
 * After an interstitial ad load on the hosting activity completes its callback, asks the activity
 * to request exemption from battery optimization.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils

import android.view.View

/**
 * 电池优化点击监听器
 */
class BatteryClickListener(private val activity: ProtectMKActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        ActivityUtils.loadGgInterstitial(activity) {
            activity.requestIgnoreBatteryOptimizations()
        }
    }
}
