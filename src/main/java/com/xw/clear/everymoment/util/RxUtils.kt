/*
 * Wraps a view's click listener so that clicks within 500 ms of the last handled one are dropped.
 */
package com.xw.clear.everymoment.util

import android.os.SystemClock
import android.view.View

object RxUtils {
    private const val INTERVAL = 500L

    interface OnEvent {
        fun onEventClick()
    }

    /**
     * Calls [event] on a click of [view], ignoring clicks that come within [INTERVAL] ms of the
     * last one handled.
     */
    fun doubleClick(view: View, event: OnEvent) {
        // Starting at -INTERVAL lets the first click pass, since elapsedRealtime is never
        // negative. Each view gets its own last, captured by its listener.
        var last = -INTERVAL
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= INTERVAL) {
                last = now
                event.onEventClick()
            }
        }
    }
}
