package com.xw.clear.everymoment.api

/**
 * code 请求返回code
 * message 请求返回message
 */
class ApiMKException(var code:Int, override var message: String) : RuntimeException()
