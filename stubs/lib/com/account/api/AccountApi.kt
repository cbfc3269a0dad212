// Stand-in for the account SDK (sign-in service, not rebuilt): hands on the Baidu key pair set in the
// JVM properties baidu.ak / baidu.sk (empty when unset), on the main thread.
package com.account.api

import android.os.Handler
import android.os.Looper

object AccountApi {
    @JvmStatic
    fun request(app: String, flag: Boolean, callback: AccountCallback) {
        val ak = System.getProperty("baidu.ak", "")
        val sk = System.getProperty("baidu.sk", "")
        Handler(Looper.getMainLooper()).post { callback.baiduInfro(ak, sk) }
    }
}
