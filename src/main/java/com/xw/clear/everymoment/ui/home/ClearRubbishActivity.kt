/*
 * Counts the stored rubbish size down to zero and then zeroes it.
 */
package com.xw.clear.everymoment.ui.home

import app.settings.AcmkManager

/** Rubbish clean: counts the rubbish down to nothing. */
class ClearRubbishActivity : HomeCleanActivity("垃圾清理", 2) {
    /**
     * Read once when the activity is built; for example, 256.0 counts down to 0 MB.
     */
    override val from = AcmkManager.getInstance().rubbishSize.toString()
    override val to = "0"
    override val postfix = "MB"

    override fun done() {
        AcmkManager.getInstance().rubbishSize = 0.0
    }
}
