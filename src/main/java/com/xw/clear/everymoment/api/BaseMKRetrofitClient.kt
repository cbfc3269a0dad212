/*
 * Builds Retrofit services on a freshly configured OkHttpClient. Each getService call reads the
 * client getter, which creates a new client. The client first gets the common-parameter
 * interceptor, then basic logging, then a body re-wrapping interceptor. Subclasses add their own
 * settings last, through handleBuilder.
 */
package com.xw.clear.everymoment.api

import android.annotation.SuppressLint
import com.xw.clear.everymoment.util.AppUtils
import com.xw.clear.everymoment.util.DeviceUtils
import com.xw.clear.everymoment.util.MmkvUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class BaseMKRetrofitClient {
    abstract fun handleBuilder(builder: OkHttpClient.Builder)
    companion object  {
        // Used in seconds, for both the connect timeout and the read timeout.
        private const val TIME_OUT = 5
    }

    @SuppressLint("BinaryOperationInTimber")
    private val mLoggingInterceptor = object : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()

            val response = chain.proceed(request)

            val mediaType = response.body?.contentType()

            // A response body can be read only once. Reading it fully into a string and wrapping
            // it in a new body with the same media type leaves a readable body for the converter.
            val responseBody = response.body?.string()
            val builder = response.newBuilder()
            builder.body(responseBody?.toResponseBody(mediaType))
            return builder.build()
        }
    }

    private val client: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
            // log 用拦截器
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC
            builder.addInterceptor(HttpMKCommonInterceptor(getCommonHeadParams()))
            builder.addInterceptor(logging)
            builder.addInterceptor(mLoggingInterceptor)
            // 设置超时
            builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            // It runs after the defaults, so a subclass can add to or replace what was set above.
            handleBuilder(builder)
            return builder.build()
        }

    /**
     * Values are computed once when the client is built, so reqtime is the build time, not each
     * request's time. The version name loses its dots and is parsed as an int, so "1.2.3" becomes
     * 123, and a name containing non-digits throws NumberFormatException. A missing stored channel
     * becomes an empty string.
     */
    open fun getCommonHeadParams(): Map<String, Any> {
        val map = HashMap<String, Any>()
        map["brand"] = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        map["reqtime"] = System.currentTimeMillis()
        map["reqAppSource"] = "mkql"
        map["appSource"] = "mkql"
        map["appver"] = AppUtils.getAppVersionName().replace(".", "").toInt()
        map["versionname"] = AppUtils.getAppVersionName().replace(".", "").toInt()
        map["reqimei"] = ""
        map["channel"] = MmkvUtil.getString("dst_chl") ?: ""
        return map
    }


    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = Retrofit.Builder()
        builder.client(client)
        builder.addConverterFactory(GsonConverterFactory.create())
        // getHost throws for an unknown host type before the Retrofit instance is built.
        builder.baseUrl(getHost(hostType))
        val build = builder.build()
        return build.create(serviceClass)
    }
}
