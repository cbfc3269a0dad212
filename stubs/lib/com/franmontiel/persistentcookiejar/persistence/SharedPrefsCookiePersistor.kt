// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor: keeps cookies in the
// "CookiePersistence" SharedPreferences, each as its URL and Set-Cookie text.
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import com.franmontiel.persistentcookiejar.cache.key
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class SharedPrefsCookiePersistor(context: Context) {
    private val prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    internal fun loadAll(): List<Cookie> = prefs.all.values.mapNotNull { value ->
        val parts = (value as? String)?.split("\n", limit = 2)
        parts?.getOrNull(1)?.let { text -> parts[0].toHttpUrlOrNull()?.let { Cookie.parse(it, text) } }
    }

    internal fun save(cookies: Collection<Cookie>) {
        val edit = prefs.edit()
        for (c in cookies) {
            // A session cookie here deletes a stored cookie with the same key, whereas the library
            // simply skips session cookies when saving.
            if (c.persistent) edit.putString(c.key, "https://${c.domain}${c.path}\n$c") else edit.remove(c.key)
        }
        edit.apply()
    }

    internal fun remove(cookies: Collection<Cookie>) {
        val edit = prefs.edit()
        cookies.forEach { edit.remove(it.key) }
        edit.apply()
    }
}
