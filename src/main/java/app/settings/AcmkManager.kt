/*
 * Keeps one shared instance that holds cleaner figures in memory and a check flag in MMKV storage.
 * The figures start at zero in every process, while the flag survives restarts.
 */
package app.settings

import com.xw.clear.everymoment.util.MmkvUtil

/**
 * The cleaner's figures (rubbish MB, used memory %, WeChat junk MB) and the protect screen's
 * check flag, which is kept across starts.
 */
class AcmkManager private constructor() {
    var rubbishSize = 0.0
    var memory = 0
    var junkSize = 0.0

    /**
     * Reads and writes the same "acmk_checked" key, and chexkBox only forwards to setChecked.
     */
    fun isChecked(): Boolean = MmkvUtil.getBoolean("acmk_checked")

    fun setChecked(checked: Boolean) = MmkvUtil.set("acmk_checked", checked)

    fun chexkBox(checked: Boolean) = setChecked(checked)

    companion object {
        private val instance = AcmkManager()

        fun getInstance() = instance
    }
}
