/*
 * Reads and writes typed values by key on MMKV's default instance, fetching that instance anew on
 * each call.
 */
package com.xw.clear.everymoment.util

import com.tencent.mmkv.MMKV

/**
 * Key/value store on the default MMKV instance; missing keys read as null, 0 or false.
 */
object MmkvUtil {
    fun set(key: String, value: String?) {
        MMKV.defaultMMKV().encode(key, value)
    }

    fun set(key: String, value: Boolean) {
        MMKV.defaultMMKV().encode(key, value)
    }

    fun set(key: String, value: Int) {
        MMKV.defaultMMKV().encode(key, value)
    }

    fun set(key: String, value: Long) {
        MMKV.defaultMMKV().encode(key, value)
    }

    fun getString(key: String): String? = MMKV.defaultMMKV().decodeString(key)

    /**
     * Because the defaults are 0, false and 0L, a stored zero or false can't be told apart from an
     * absent key. getString returns null for an absent key, so it is the getter to use when
     * absence matters.
     */
    fun getInt(key: String): Int = MMKV.defaultMMKV().decodeInt(key, 0)

    fun getBoolean(key: String): Boolean = MMKV.defaultMMKV().decodeBool(key, false)

    fun getLong(key: String): Long = MMKV.defaultMMKV().decodeLong(key, 0L)
}
