/*
 * Shows the app name from resources and the version name prefixed with V, and the back icon closes
 * it; the views come from Kotlin synthetic properties for activity_about_us.
 */
package com.xw.clear.everymoment.ui.mine

import android.os.Bundle
import com.xw.clear.everymoment.R
import com.xw.clear.everymoment.ui.base.BaseMKActivity
import com.xw.clear.everymoment.util.AppUtils
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutMKUsActivity : BaseMKActivity() {

    override fun setLayoutId(): Int = R.layout.activity_about_us

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener { finish() }
        tv_app_name.text = getString(R.string.app_name)
        tv_version.text = "V " + AppUtils.getAppVersionName()
    }

    override fun initData() {
    }
}
