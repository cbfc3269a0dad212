/*
 * Read-only holder for a translation result, with no logic of its own.
 */
package com.xw.clear.everymoment.ui.translation

data class TranslationResponse(
    val content: List<Content>,
    val from: String,
    val pasteImg: String,
    val sumDst: String,
    val sumSrc: String,
    val to: String
)
