/*
 * Reads the distribution channel name from the app's manifest meta-data.
 */
package com.xw.clear.everymoment.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    private const val DEFAULT_CHANNEL = "official"

    /**
     * The distribution channel from the manifest's UMENG_CHANNEL meta-data.
     */
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // A missing meta-data bundle, a missing key or an empty value all give "official". So
            // does any lookup error caught below.
            info.metaData?.getString("UMENG_CHANNEL")?.takeIf { it.isNotEmpty() } ?: DEFAULT_CHANNEL
        } catch (e: Exception) {
            DEFAULT_CHANNEL
        }
    }
}
