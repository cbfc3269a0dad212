package app.common.bean

import android.graphics.drawable.Drawable

/** An install package (.apk) found on storage: [sourceDir] is its path, [size] in bytes. */
class InstallPkgItem(val icon: Drawable?, val sourceDir: String, val name: CharSequence?, val size: Long, var isSelected: Boolean = false)
