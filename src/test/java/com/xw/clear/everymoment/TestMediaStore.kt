/*
 * Serves the "media" authority in tests from an in-memory list of rows, each tagged with the
 * second segment of its insert URI. Queries and deletes on a kind see only rows of that kind,
 * while the "file" kind sees every row.
 */
package com.xw.clear.everymoment

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore

/** The device's MediaStore ("media") for the tests: rows by kind (video, images, audio); "file" is every row. */
class TestMediaStore : ContentProvider() {
    val rows = mutableListOf<Pair<String, ContentValues>>()

    private fun kind(uri: Uri) = uri.pathSegments[1]

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows += kind(uri) to ContentValues(values)
        // The returned id is the list size after the add, so ids run 1, 2, 3 in insert order.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns.DATA)
        return MatrixCursor(columns).apply {
            rows.filter { kind(uri) == "file" || it.first == kind(uri) }.forEach { r -> addRow(columns.map { r.second.get(it) }) }
        }
    }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        val before = rows.size
        // Only the DATA path compared against the first argument decides a delete; the selection
        // text is not read.
        rows.removeAll { (kind(uri) == "file" || it.first == kind(uri)) && it.second.getAsString(MediaStore.MediaColumns.DATA) == args!![0] }
        return before - rows.size
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null
}
