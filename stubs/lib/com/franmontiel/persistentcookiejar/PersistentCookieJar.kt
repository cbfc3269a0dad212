// Stand-in for PersistentCookieJar: an OkHttp CookieJar over an in-memory cache and a persistor;
// session cookies stay in memory, expired cookies are dropped from both.
package com.franmontiel.persistentcookiejar

import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.cache.key
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistentCookieJar(private val cache: SetCookieCache, private val persistor: SharedPrefsCookiePersistor) : CookieJar {

    init {
        persistor.loadAll().forEach { cache.cookies[it.key] = it }
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { cache.cookies[it.key] = it }
        persistor.save(cookies)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        val expired = cache.cookies.values.filter { it.expiresAt < now }
        expired.forEach { cache.cookies.remove(it.key) }
        persistor.remove(expired)
        return cache.cookies.values.filter { it.matches(url) }
    }
}
