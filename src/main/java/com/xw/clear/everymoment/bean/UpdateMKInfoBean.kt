/*
 * The update details that an UpdateMKBean's configValue holds; every field may be null.
 */
package com.xw.clear.everymoment.bean

data class UpdateMKInfoBean(
    val versionId: String? = null,
    val versionBody: String? = null,
    val downloadUrl: String? = null,
    val mustUpdate: Boolean? = null
)
