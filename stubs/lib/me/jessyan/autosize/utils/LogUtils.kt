// Stand-in for AndroidAutoSize's LogUtils: writes to android.util.Log.
package me.jessyan.autosize.utils

import android.util.Log

object LogUtils {
    @JvmStatic
    fun e(message: String) {
        // This always logs, unlike AndroidAutoSize, which logs only when its debug flag is set.
        Log.e("AndroidAutoSize", message)
    }
}
