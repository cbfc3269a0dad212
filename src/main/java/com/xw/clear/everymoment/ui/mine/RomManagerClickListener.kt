/*
 * Once the interstitial callback runs, opens a ROM permission manager page: Xiaomi's through
 * goMiMainager or vivo's through goVivoMainager. It then posts UsageMKDialogActivity after 500 ms.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import com.xw.clear.everymoment.util.ApphRomutils

import android.content.Intent
import android.os.Build
import android.view.View

/**
 * ROM权限管理点击监听器
 */
class RomManagerClickListener(private val activity: ProtectMKActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        ActivityUtils.loadGgInterstitial(activity) {
            // Manufacturer checks are case-sensitive exact matches. Any other manufacturer skips
            // both branches but still gets the delayed dialog.
            if ("Xiaomi" == activity.manufacturer) {
                ApphRomutils.goMiMainager(activity)
            }
            if ("vivo" == activity.manufacturer) {
                ApphRomutils.goVivoMainager(activity)
                if (Build.MODEL.contains("vivo Y55")) {
                    return@loadGgInterstitial
                }
            }
            
            activity.mHandler.postDelayed({
                val intent = Intent(activity, UsageMKDialogActivity::class.java)
                activity.startActivity(intent)
            }, 500)
        }
    }
}
