package com.xw.clear.everymoment.bean

/**
 * [configValue] holds the JSON of an [UpdateMKInfoBean]; [status] 1 means it is in force.
 */
data class UpdateMKBean(val configValue: String? = null, val status: Int = 0)
