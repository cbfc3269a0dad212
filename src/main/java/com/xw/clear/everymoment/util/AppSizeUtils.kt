/*
 * Compares two dot-separated version strings part by part as numbers to decide whether the
 * server's version is newer.
 */
package com.xw.clear.everymoment.util

object AppSizeUtils {
    /**
     * True when [server] is a newer version than [current], comparing the dot-separated numbers.
     */
    fun isUpdata(current: String, server: String): Boolean {
        val a = parts(current)
        val b = parts(server)
        // A missing part counts as 0, and the first part that differs decides. For "1.9.0" against
        // "1.10.0", 9 < 10 gives true. Equal versions return false.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return y > x
        }
        return false
    }

    /**
     * Non-digits are dropped from each part, so "2b" reads as 2 and an empty part as 0.
     */
    private fun parts(version: String): List<Int> =
        version.trim().split(".").map { part -> part.filter { it.isDigit() }.toIntOrNull() ?: 0 }
}
