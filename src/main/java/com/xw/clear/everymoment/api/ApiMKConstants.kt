/*
 * Maps integer host types to Retrofit base URLs.
 */
package com.xw.clear.everymoment.api

/**另一套接口api**/
const val ASTRO_FORTUNE_URL = 3
const val BaseJiSuUrl = "https://api.jisuapi.com/"

/**正式**/
private const val newUrl = "https://api.app.example/"
const val NEW_URL = 2

/**测试**/
private const val debugUrl = "https://api.app.example/"

private const val IS_DEBUG = false

/**需要在这里对新增api接口和baseurl进行配置*/
fun getHost(hostType: Int): String = (when (hostType) {
    NEW_URL -> if (IS_DEBUG) debugUrl else newUrl
    ASTRO_FORTUNE_URL -> BaseJiSuUrl
    else -> null
}) ?: throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
