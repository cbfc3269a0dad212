package app.common.bean

/** A scanned video (type 1) or photo (type 2); [url] is its file path. */
class VideoPhotoItem(val url: String, val duration: Long, val type: Int, var isSelected: Boolean = false)
