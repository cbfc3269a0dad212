// Stand-in for MMKV (its native libraries don't load on a JVM): a key/value store on SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

/**
 * Unlike MMKV itself, this class does not implement SharedPreferences.
 */
class MMKV private constructor(private val prefs: SharedPreferences) {

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()
    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()
    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()
    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()

    fun decodeString(key: String): String? = prefs.getString(key, null)
    fun decodeInt(key: String, defaultValue: Int = 0): Int = prefs.getInt(key, defaultValue)
    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean = prefs.getBoolean(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long = 0L): Long = prefs.getLong(key, defaultValue)
    fun getInt(key: String, defValue: Int): Int = decodeInt(key, defValue)

    companion object {
        private var default: MMKV? = null

        @JvmStatic
        fun initialize(context: Context) {
            default = MMKV(context.applicationContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = default ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
    }
}
