/*
 * Holds an access_token from a token response; it is null when absent.
 */
package com.xw.clear.everymoment.bean

data class MKBdTokenResponse(val access_token: String? = null)
