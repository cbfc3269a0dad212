/*
 * Holds one TimerState under the field name state, so it travels as a single object.
 */
package com.xw.clear.everymoment.ui.mulcall.gson

import com.xw.clear.everymoment.ui.mulcall.TimerState

data class StateWrapper(
    val state: TimerState
)
