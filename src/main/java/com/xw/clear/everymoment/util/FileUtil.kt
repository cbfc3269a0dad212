/*
 * Picks where captured photos are saved: the app's own external Pictures folder, or a subfolder
 * named after the app in the shared Pictures folder. Each choice falls back to internal storage.
 */
package com.xw.clear.everymoment.util

import android.content.Context
import android.os.Environment
import java.io.File

object FileUtil {
    /**
     * A file in the app's own Pictures folder (internal files as a fallback) for a captured photo.
     */
    fun getSaveFile(context: Context, fileName: String): File {
        // getExternalFilesDir returns null when external storage is unavailable; internal files
        // are used then.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        if (!dir.exists()) dir.mkdirs()
        return File(dir, fileName)
    }

    /**
     * A file in the shared Pictures folder, under a folder named after the app.
     */
    fun getSaveSdFile(context: Context, fileName: String): File {
        val label = context.applicationInfo.loadLabel(context.packageManager).toString()
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), label)
        // If the shared folder can't be created, the app-private location from getSaveFile is used
        // instead.
        if (!dir.exists() && !dir.mkdirs()) return getSaveFile(context, fileName)
        return File(dir, fileName)
    }
}
