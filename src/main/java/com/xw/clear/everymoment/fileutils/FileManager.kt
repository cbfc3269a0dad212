/*
 * Lists media files through the content resolver, and install packages by walking external
 * storage, building a fresh list on every property read. query() serves all three media lists and
 * asks for the file path plus, for videos and audio, the duration. deleteFile removes the file
 * first and removes its MediaStore row only if that worked.
 */
package com.xw.clear.everymoment.fileutils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import app.common.bean.AudioItem
import app.common.bean.InstallPkgItem
import app.common.bean.VideoPhotoItem
import java.io.File

/**
 * Scans external storage: videos, photos and audio through MediaStore, install packages (.apk) by
 * walking the storage; deletes a file together with its MediaStore row.
 */
class FileManager private constructor(context: Context) {
    /**
     * Holds the application context's resolver, so the instance keeps no activity alive.
     */
    private val resolver = context.applicationContext.contentResolver

    /**
     * A getter rather than a stored list, so each read runs a new query.
     */
    val videos: List<VideoPhotoItem>
        get() = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true) { p, d -> VideoPhotoItem(p, d, 1) }

    val photos: List<VideoPhotoItem>
        get() = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false) { p, d -> VideoPhotoItem(p, d, 2) }

    val audios: List<AudioItem>
        get() = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true) { p, d -> AudioItem(p, d) }

    /**
     * walk() visits every file under the storage root. length() gives each package's size in
     * bytes.
     */
    @Suppress("DEPRECATION")
    val installPkgs: List<InstallPkgItem>
        get() = Environment.getExternalStorageDirectory().walk()
            .filter { it.isFile && it.extension.equals("apk", true) }
            .map { InstallPkgItem(null, it.path, it.name, it.length()) }.toList()

    private fun <T> query(uri: Uri, timed: Boolean, item: (String, Long) -> T): List<T> {
        val columns = if (timed) arrayOf(MediaStore.MediaColumns.DATA, "duration") else arrayOf(MediaStore.MediaColumns.DATA)
        val list = mutableListOf<T>()
        // A null cursor yields an empty list, and use closes the cursor. Column 0 is the path and
        // column 1 the duration; photos always get 0.
        resolver.query(uri, columns, null, null, null)?.use { c: Cursor ->
            while (c.moveToNext()) list.add(item(c.getString(0), if (timed) c.getLong(1) else 0L))
        }
        return list
    }

    fun deleteFile(item: VideoPhotoItem) = deleteFile(item.url)

    /** True when the file is gone; its MediaStore row goes with it. */
    fun deleteFile(path: String): Boolean {
        if (!File(path).delete()) return false
        // The row deletion's count is not checked, so the result depends only on the file
        // deletion.
        resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", arrayOf(path))
        return true
    }

    companion object {
        /**
         * Returns a new FileManager on every call.
         */
        fun getInstance(context: Context) = FileManager(context)
    }
}
