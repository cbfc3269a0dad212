// Stand-in for Umeng's UMConfigure (analytics SDK with Android-only native code): logs the calls, sends nothing.
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic
    fun preInit(context: Context, appkey: String?, channel: String?) {
        Log.i("UMConfigure", "preInit $appkey $channel")
    }

    @JvmStatic
    fun init(context: Context, appkey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        Log.i("UMConfigure", "init $appkey $channel")
    }

    @JvmStatic
    fun setProcessEvent(enable: Boolean) {
        Log.i("UMConfigure", "setProcessEvent $enable")
    }
}
