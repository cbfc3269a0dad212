/*
 * Holds one scanned audio file: its path, length and selection state.
 */
package app.common.bean

class AudioItem(val path: String, val duration: Long, var isSelected: Boolean = false)
