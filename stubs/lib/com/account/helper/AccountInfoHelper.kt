// Stand-in for the account SDK's AccountInfoHelper: the same service as AccountApi, which it hands on to.
package com.account.helper

import com.account.api.AccountApi
import com.account.api.AccountCallback

object AccountInfoHelper {
    @JvmStatic
    fun getAccountInfo(app: String, flag: Boolean, listener: OnAccountInfoListener) {
        AccountApi.request(app, flag, object : AccountCallback() {
            override fun baiduInfro(ak: String, sk: String) = listener.baiduInfro(ak, sk)
        })
    }
}
