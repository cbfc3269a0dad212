/*
 * Reads this app's version name from the package manager, giving an empty string when the lookup
 * fails or the name is null.
 */
package com.xw.clear.everymoment.util

import com.xw.clear.everymoment.app.MyMKApplication

object AppUtils {
    fun getAppVersionName(): String {
        val context = MyMKApplication.CONTEXT
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
