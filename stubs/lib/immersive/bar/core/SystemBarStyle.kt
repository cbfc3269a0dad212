// Stand-in for a status-bar style helper: hands on to ImmersionBar.
package immersive.bar.core

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

class SystemBarStyle private constructor(private val activity: Activity) {
    private var dark = false

    fun darkFont(dark: Boolean): SystemBarStyle {
        this.dark = dark
        return this
    }

    fun apply() {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = SystemBarStyle(activity)
    }
}
