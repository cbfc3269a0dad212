package com.xw.clear.everymoment.ui.mulcall

/** A style's picture, checked when it is the current one. */
data class StyleItem(val resource: Int, var isCheck: Boolean)
