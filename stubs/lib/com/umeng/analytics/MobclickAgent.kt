// Stand-in for Umeng's MobclickAgent (analytics service, not rebuilt): logs each event, sends nothing.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    enum class PageMode { AUTO }

    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
        Log.i("MobclickAgent", "onEvent $eventId")
    }

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
        Log.i("MobclickAgent", "page mode $mode")
    }
}
