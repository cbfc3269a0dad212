/*
 * Shows the third-party SDK list page, keyed sdk_list_agreement, through WebMKelper.showWeb1 when
 * ActivityUtils.loadGgInterstitial invokes its callback, and sends no analytics event.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import com.xw.clear.everymoment.ui.wb.WebMKelper
import com.xw.clear.everymoment.util.RxUtils

class SdkListClick(private val activity: ProtectMKActivity):RxUtils.OnEvent {
    override fun onEventClick() {
        ActivityUtils.loadGgInterstitial(activity) {
            WebMKelper.showWeb1(activity,"sdk_list_agreement","第三方SDK列表")
        }

    }
}
