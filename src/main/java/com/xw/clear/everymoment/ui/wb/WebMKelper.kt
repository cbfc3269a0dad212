/*
 * Opens the in-app web screen for a URL read from the key/value store under the given key, passing
 * the title and an optional type as intent extras.
 */
package com.xw.clear.everymoment.ui.wb

import android.content.Context
import android.content.Intent
import com.xw.clear.everymoment.util.MmkvUtil

/**
 * Opens the web page stored under key (the agreement URLs the splash saves) with its title.
 */
object WebMKelper {
    fun showWeb1(context: Context, key: String, title: String, type: Int = 0) {
        // A key that was never stored gives a null "url" extra, which the web screen loads as an
        // empty string.
        context.startActivity(
            Intent(context, WebMKActivity::class.java)
                .putExtra("url", MmkvUtil.getString(key))
                .putExtra("title", title)
                .putExtra("type", type)
        )
    }
}
