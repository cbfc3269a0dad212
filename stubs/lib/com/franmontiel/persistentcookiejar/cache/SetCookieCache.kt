// Stand-in for PersistentCookieJar's SetCookieCache: the cookies in memory, one per name/domain/path/scheme.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache {
    internal val cookies = LinkedHashMap<String, Cookie>()
}

/**
 * The key leaves out hostOnly, which the library's IdentifiableCookie also compares, so cookies
 * that differ only there share one entry.
 */
internal val Cookie.key get() = (if (secure) "https://" else "http://") + domain + path + "|" + name
