/*
 * Keeps one process-wide list of activities so that every tracked activity can be finished in one
 * call; the list never holds the same activity twice.
 */
package com.xw.clear.everymoment.util

import android.app.Activity

/**
 * The live activities, in the order they were first resumed.
 */
class ActivityUtil private constructor() {
    private val activities = ArrayList<Activity>()

    fun appendActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAllActivity() {
        // Copies the list, then clears it, before finishing, so the loop never walks the list that
        // appendActivity and removeActivity change.
        val list = ArrayList(activities)
        activities.clear()
        for (activity in list) {
            if (!activity.isFinishing) activity.finish()
        }
    }

    companion object {
        private val INSTANCE = ActivityUtil()
        fun getInstance(): ActivityUtil = INSTANCE
    }
}
