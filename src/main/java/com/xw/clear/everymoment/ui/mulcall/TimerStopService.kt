/*
 * Declares an empty singleton object with no members, state or behavior.
 */
package com.xw.clear.everymoment.ui.mulcall

object TimerStopService
