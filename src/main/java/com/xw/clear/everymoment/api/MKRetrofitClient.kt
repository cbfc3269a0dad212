/*
 * Attaches the shared cookie jar to the client and creates the ApiMKService lazily on the first
 * getService call, reusing it afterwards.
 */
package com.xw.clear.everymoment.api

import app.common.CookieHolder
import okhttp3.OkHttpClient

class MKRetrofitClient(hostType: Int) : BaseMKRetrofitClient() {
    private val serviceDelegate = lazy { getService(ApiMKService::class.java, hostType) }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieHolder.cookieJar)
    }

    fun getService() = serviceDelegate.value
}
