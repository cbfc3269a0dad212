/*
 * Handles the feedback entry: inside the callback given to ActivityUtils.loadGgInterstitial it
 * logs an analytics event and starts FeedbackMKActivity through Anko's startActivity.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.xw.clear.everymoment.util.RxUtils
import org.jetbrains.anko.startActivity

class FeedbackClick(private val activity: ProtectMKActivity):RxUtils.OnEvent {
    override fun onEventClick() {
        ActivityUtils.loadGgInterstitial(activity) {
            MobclickAgent.onEvent(activity,"yjfk")
            activity.startActivity<FeedbackMKActivity>()
        }
    }
}
