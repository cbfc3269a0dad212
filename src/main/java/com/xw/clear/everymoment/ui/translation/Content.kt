/*
 * Immutable data class grouping six values: four strings plus rect, a line count and a Point list,
 * compared field by field.
 */
package com.xw.clear.everymoment.ui.translation

data class Content(
    val dst: String,
    val lineCount: Int,
    val pasteImg: String,
    val points: List<Point>,
    val rect: String,
    val src: String
)
