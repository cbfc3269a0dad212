/*
 * Holds one wheel entry; both fields reach the confirm listener.
 */
package com.xw.clear.everymoment.ui.translation

data class TranslationBean(
    var content: String,
    var lable: String
)
