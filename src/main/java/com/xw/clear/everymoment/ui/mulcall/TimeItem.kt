package com.xw.clear.everymoment.ui.mulcall

/** A delay in seconds, checked when it is the current one. */
data class TimeItem(val time: Int, var isCheck: Boolean)
