/*
 * Flips the selected state of the activity's iv_check image button once the interstitial callback
 * runs, then passes the new state to AcmkManager's chexkBox.
 */
package com.xw.clear.everymoment.ui.mine

import app.common.ActivityUtils
import app.settings.AcmkManager
import com.xw.clear.everymoment.R

import android.widget.ImageButton

/**
 * 检查按钮点击处理器
 */
class CheckButtonClickHandler(private val activity: ProtectMKActivity) : Function1<ImageButton, Unit> {

    override fun invoke(view: ImageButton) {
        ActivityUtils.loadGgInterstitial(activity) {
            // State is read and written through the iv_check view looked up on the activity each
            // time, so each click toggles it once.
            val isSelected = activity.findViewById<ImageButton>(R.id.iv_check).isSelected
            activity.findViewById<ImageButton>(R.id.iv_check).isSelected = !isSelected
            // Reads back the value just set, so chexkBox receives the flipped state; for example,
            // false becomes true.
            AcmkManager.getInstance().chexkBox(activity.findViewById<ImageButton>(R.id.iv_check).isSelected)
        }
    }
}
