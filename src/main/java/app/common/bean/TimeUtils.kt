/*
 * Formats a millisecond duration as clock text, dropping any leftover milliseconds.
 */
package app.common.bean

import java.util.Locale

object TimeUtils {
    /** [ms] as mm:ss, or h:mm:ss from an hour on. */
    fun formatDuration(ms: Long): String {
        val s = ms / 1000
        // For example, 3725000 ms is 3725 s and gives 1:02:05, while 65000 ms gives 01:05.
        return if (s >= 3600) String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }
}
