/*
 * Holds one app-wide cookie jar that caches cookies in memory and persists them to shared
 * preferences. It is created on first access, using the application context.
 */
package app.common

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.xw.clear.everymoment.app.MyMKApplication

object CookieHolder {
    val persistor = SharedPrefsCookiePersistor(MyMKApplication.CONTEXT)
    val cookieJar = PersistentCookieJar(SetCookieCache(), persistor)
}
