/*
 * Runs the shared count-up and changes no stored state when it ends.
 */
package com.xw.clear.everymoment.ui.home

/** Battery optimise: runs its count, then shows it done. */
class BatteryMKOptActivity : HomeCleanActivity("电池优化", 4) {
    override fun done() {
    }
}
