/*
 * Gives the device manufacturer, or an empty string when the build reports none.
 */
package com.xw.clear.everymoment.util

import android.os.Build

object DeviceUtils {
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""
}
