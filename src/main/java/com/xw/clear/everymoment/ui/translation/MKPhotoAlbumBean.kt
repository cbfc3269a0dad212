/*
 * Parcelable holder with two uses: a single album entry, which uses path and isChoose, and the
 * contentType 4 result, which carries title and the paths list; @Parcelize generates the parcel
 * code.
 */
package com.xw.clear.everymoment.ui.translation

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class MKPhotoAlbumBean
    (
    var path: String? = null, var isChoose: Boolean = false,
    var isShowChoose: Boolean = true, var name: String? = null,
    var time: String? = null,var format: String? = null,
    var paths: MutableList<String>? = null,var title: String? = null ) : Parcelable
