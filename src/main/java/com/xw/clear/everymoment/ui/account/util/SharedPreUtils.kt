/*
 * Loads and saves the whole list of ledger months as one Gson JSON string per tag in a private
 * preferences file. A read parses the full string and a write replaces it, so callers load the
 * list, change it and save all of it.
 */
package com.xw.clear.everymoment.ui.account.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xw.clear.everymoment.app.MyMKApplication
import com.xw.clear.everymoment.ui.account.bean.MKLocalBillInfo

/**
 * Keeps the ledger (its months) as JSON in SharedPreferences under a tag.
 */
class SharedPreUtils private constructor() {

    /**
     * A getter, so the preferences are looked up through the application context on each access
     * and the singleton holds no Context of its own.
     */
    private val sp get() = MyMKApplication.CONTEXT.getSharedPreferences("bill_info", Context.MODE_PRIVATE)

    /** The stored months, or null when nothing is stored under [tag]. */
    fun getDataList(tag: String): MutableList<MKLocalBillInfo>? =
        sp.getString(tag, null)?.let { Gson().fromJson(it, object : TypeToken<MutableList<MKLocalBillInfo>>() {}.type) }

    fun setDataList(tag: String, list: List<MKLocalBillInfo>) {
        sp.edit().putString(tag, Gson().toJson(list)).apply()
    }

    companion object {
        private val instance = SharedPreUtils()

        fun getInstance() = instance
    }
}
