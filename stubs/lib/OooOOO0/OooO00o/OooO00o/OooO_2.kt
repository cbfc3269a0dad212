// Stand-in for an obfuscated colour helper: tints a view's background with a colour resource.
package OooOOO0.OooO00o.OooO00o

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object OooO_2 {
    @JvmStatic
    fun OooO00o(view: View, @ColorRes color: Int) {
        view.setBackgroundColor(ContextCompat.getColor(view.context, color))
    }
}
