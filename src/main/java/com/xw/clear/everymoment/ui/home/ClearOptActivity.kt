/*
 * Its done() updates shared figures and stored keys once the count ends.
 */
package com.xw.clear.everymoment.ui.home

import app.settings.AcmkManager
import com.xw.clear.everymoment.util.MmkvUtil
import kotlin.random.Random

/** One-tap optimise: cleans the rubbish, frees memory and keeps the new safety score. */
class ClearOptActivity : HomeCleanActivity("一键优化", 1) {
    override fun done() {
        AcmkManager.getInstance().rubbishSize = 0.0
        // Random.nextInt(9) gives 0 to 8, so memory drops by 3 to 11.
        AcmkManager.getInstance().memory = AcmkManager.getInstance().memory - (Random.nextInt(9) + 3)
        // Stores the finish time and a score of 100 in MMKV under these keys.
        MmkvUtil.set("clear_opt_time", System.currentTimeMillis())
        MmkvUtil.set("clear_opt_score", 100)
    }
}
