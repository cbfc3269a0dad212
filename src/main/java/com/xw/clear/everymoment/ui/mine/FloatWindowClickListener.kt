/*
 * Sends the user to a floating-window permission screen, then opens UsageMKDialogActivity 500 ms
 * later. On vivo devices it uses ApphRomutils' vivo manager, and elsewhere it uses the generic
 * float permission request.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import com.xw.clear.everymoment.util.ApphRomutils

import android.content.Intent
import android.os.Build
import android.view.View

/**
 * 悬浮窗权限点击监听器
 */
class FloatWindowClickListener(private val activity: ProtectMKActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        ActivityUtils.loadGgInterstitial(activity) {
            val manufacturer = activity.manufacturer
            if ("vivo" == manufacturer) {
                ApphRomutils.goVivoMainager(activity)
                // On models whose name contains "vivo Y55", the lambda returns early, so no dialog
                // is posted after the vivo manager opens.
                if (Build.MODEL.contains("vivo Y55")) {
                    return@loadGgInterstitial
                }
            } else {
                ApphRomutils.requestFloatPermission(activity)
            }
            
            // The dialog is posted on activity.mHandler with a 500 ms delay, so it starts after
            // the settings screen launched above.
            activity.mHandler.postDelayed({
                val intent = Intent(activity, UsageMKDialogActivity::class.java)
                activity.startActivity(intent)
            }, 500)
        }
    }
}
