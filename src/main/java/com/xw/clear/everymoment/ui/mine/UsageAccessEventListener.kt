/*
 * Opens the system usage access settings for a result, using the activity's REQUEST_USAGE_ACCESS
 * code. After 500 ms, it starts UsageMKDialogActivity over that screen.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import com.xw.clear.everymoment.util.RxUtils

import android.content.Intent

/**
 * 使用统计访问权限事件监听器
 */
class UsageAccessEventListener(private val activity: ProtectMKActivity) : RxUtils.OnEvent {

    override fun onEventClick() {
        ActivityUtils.loadGgInterstitial(activity) {
            val intent = Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS)
            // The outcome returns to the activity's onActivityResult under the
            // REQUEST_USAGE_ACCESS request code.
            activity.startActivityForResult(intent, activity.REQUEST_USAGE_ACCESS)
            
            activity.mHandler.postDelayed({
                val dialogIntent = Intent(activity, UsageMKDialogActivity::class.java)
                activity.startActivity(dialogIntent)
            }, 500)
        }
    }
}
