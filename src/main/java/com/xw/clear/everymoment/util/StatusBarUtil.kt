/*
 * Fits views under a see-through status bar and switches the status-bar icons between dark and
 * light.
 */
package com.xw.clear.everymoment.util

import android.app.Activity
import android.os.Build
import android.view.View

object StatusBarUtil {
    /**
     * Adds the status-bar height to the top padding of [view] (and to its height when fixed).
     */
    fun setPaddingSmart(activity: Activity, view: View) {
        val height = getStatusBarHeight(activity)
        val lp = view.layoutParams
        // Only a fixed height, a positive pixel count, grows. MATCH_PARENT and WRAP_CONTENT are
        // negative and are left alone, so the padding alone pushes the content down. For example,
        // a 48 px bar under a 24 px status bar becomes 72 px with 24 px more top padding.
        if (lp != null && lp.height > 0) {
            lp.height += height
            view.layoutParams = lp
        }
        // The height is added on every call, so this must run only once per view.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * Dark status-bar icons when [dark] is true, light ones otherwise.
     */
    fun darkMode(activity: Activity, dark: Boolean) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; older devices keep their icons
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only that flag and keeps every other system UI flag.
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private fun getStatusBarHeight(activity: Activity): Int {
        val res = activity.resources
        // Looks up the platform's status_bar_height dimen by name and gives 0 when the resource is
        // missing.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
