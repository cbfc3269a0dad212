/*
 * Opens the privacy agreement page, keyed privacy_agreement, via WebMKelper.showWeb1 once
 * ActivityUtils.loadGgInterstitial calls back. An analytics event is logged just before the page
 * is requested.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.xw.clear.everymoment.ui.wb.WebMKelper
import com.xw.clear.everymoment.util.RxUtils

class PrivacyPolicyClick(private val activity: ProtectMKActivity):RxUtils.OnEvent {
    override fun onEventClick() {
        ActivityUtils.loadGgInterstitial(activity){
            MobclickAgent.onEvent(activity,"ysxy")
            WebMKelper.showWeb1(activity,"privacy_agreement","隐私协议")
        }
    }
}
