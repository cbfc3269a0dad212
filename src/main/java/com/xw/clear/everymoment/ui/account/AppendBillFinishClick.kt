/*
 * Handles the finish button of AppendBillActivity. While its label is "=", a tap evaluates the
 * expression and relabels the button "完成". Otherwise the tap hands an AppendBillSaveAction to
 * ActivityUtils.loadGgInterstitial.
 */
package com.xw.clear.everymoment.ui.account

import android.view.View
import android.widget.TextView
import app.common.ActivityUtils
import com.xw.clear.everymoment.R

class AppendBillFinishClick(val activity: AppendBillActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 按钮为"="时先计算表达式，否则保存账单
        if (activity.findViewById<TextView>(R.id.tv_finish).text == "=") {
            // calculateNumber runs before the relabel, so the next tap saves.
            activity.calculateNumber()
            activity.findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            // Saving runs only inside the callback passed to the interstitial loader.
            ActivityUtils.loadGgInterstitial(activity, AppendBillSaveAction(this))
        }
    }
}
