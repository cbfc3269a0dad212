/*
 * Opens the collected-personal-information list page through WebMKelper.showWeb1, using the key
 * detailed_list_agreement, from inside the loadGgInterstitial callback, and logs no analytics
 * event.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import com.xw.clear.everymoment.ui.wb.WebMKelper
import com.xw.clear.everymoment.util.RxUtils

class PersonalInfoListClick(val activity: ProtectMKActivity):RxUtils.OnEvent {
    override fun onEventClick() {
        ActivityUtils.loadGgInterstitial(activity) {
            WebMKelper.showWeb1(activity,"detailed_list_agreement","收集个人信息明示清单")
        }
    }
}
