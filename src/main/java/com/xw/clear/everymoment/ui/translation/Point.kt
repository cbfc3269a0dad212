package com.xw.clear.everymoment.ui.translation

/**
 * One corner of a translated text block's outline.
 */
data class Point(
    val x: Int,
    val y: Int
)
