/*
 * Copies each common param into a header of every outgoing request, as value.toString(). header()
 * replaces any existing header with the same name.
 */
package com.xw.clear.everymoment.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the common head params as headers of every request.
 */
class HttpMKCommonInterceptor(private val params: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        params.forEach { (key, value) -> builder.header(key, value.toString()) }
        return chain.proceed(builder.build())
    }
}
