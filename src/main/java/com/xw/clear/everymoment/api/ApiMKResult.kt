/*
 * Wraps a server reply, and apiData returns the payload, which may be null, only when code is 200.
 * Any other code throws ApiMKException carrying that code and message.
 */
package com.xw.clear.everymoment.api

/**
 * code 对应接口返回码
 * message 接口返回信息
 * data 接口数据
 */

data class ApiMKResult<T>(
    val code: Int,
    val message: String,
    val data: T?
) {
    fun apiData(): T? =
        if (this.code == 200) this.data ?: null else throw ApiMKException(
            this.code,
            this.message
        )
}
