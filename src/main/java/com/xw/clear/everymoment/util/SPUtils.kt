/*
 * Wraps one private SharedPreferences file, chosen by name and opened on the application context,
 * for boolean reads and writes.
 */
package com.xw.clear.everymoment.util

import android.content.Context
import android.content.SharedPreferences
import com.xw.clear.everymoment.app.MyMKApplication

/**
 * Accessor for a named SharedPreferences file.
 */
class SPUtils private constructor(private val sp: SharedPreferences) {

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun put(key: String, value: Boolean) {
        // apply updates memory at once, so getBoolean sees the new value immediately, while the
        // write to disk happens asynchronously.
        sp.edit().putBoolean(key, value).apply()
    }

    companion object {
        fun getInstance(name: String): SPUtils =
            SPUtils(MyMKApplication.CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
