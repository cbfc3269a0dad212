/*
 * Holds a feedback message, contact and app source; RemoteDataSource.feedback sends it.
 */
package com.xw.clear.everymoment.bean

data class FeedMKbackBean(var content: String? = null, var contact: String? = null, var appSource: String? = null)
