package com.xw.clear.everymoment.bean

/**
 * One protocol entry: type 1 privacy, 2 user agreement, 7 SDK list, 8 personal-information list.
 */
data class AgreementMKConfig(val protocolType: Int = 0, val protocolUrl: String? = null)
