/*
 * Reads the saved theme and night-mode values from the default MMKV store, with fixed defaults
 * when a key is unset.
 */
package app.common

import android.app.UiModeManager
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

private val gson by lazy { Gson() }

object ThemeConfig {
fun getTheme(): Int {
  return MMKV.defaultMMKV().getInt("theme", 2131755017)
}

fun getNightMode(): Int {
  return MMKV.defaultMMKV().getInt(
    "key_night_mode",
    UiModeManager.MODE_NIGHT_NO
  )
}
}
