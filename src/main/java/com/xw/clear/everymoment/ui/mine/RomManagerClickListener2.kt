/*
 * Launches the vendor permission manager on Xiaomi or vivo devices after the interstitial
 * callback. It then schedules UsageMKDialogActivity on activity.mHandler with a 500 ms delay.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import com.xw.clear.everymoment.util.ApphRomutils

import android.content.Intent
import android.os.Build
import android.view.View

/**
 * ROM权限管理点击监听器（第二组）
 */
class RomManagerClickListener2(private val activity: ProtectMKActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        ActivityUtils.loadGgInterstitial(activity) {
            // A device that is neither Xiaomi nor vivo opens no manager page but still receives
            // the delayed dialog.
            if ("Xiaomi" == activity.manufacturer) {
                ApphRomutils.goMiMainager(activity)
            }
            if ("vivo" == activity.manufacturer) {
                ApphRomutils.goVivoMainager(activity)
                // On vivo Y55 models, this return skips the delayed dialog, so only the vivo
                // manager page opens.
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
