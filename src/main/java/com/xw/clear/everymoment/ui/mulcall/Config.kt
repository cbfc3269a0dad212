/*
 * Stores the countdown timer's state, duration and end flag in MMKV and cancels the timer
 * notification. Each property reads or writes storage on every access, so values survive restarts
 * and every caller sees the latest write. timerState is saved as a gson-serialized StateWrapper.
 */
package com.xw.clear.everymoment.ui.mulcall

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import com.xw.clear.everymoment.app.MyMKApplication
import com.xw.clear.everymoment.ui.mulcall.gson.StateWrapper
import com.xw.clear.everymoment.ui.mulcall.gson.gson
import com.xw.clear.everymoment.util.MmkvUtil

object Config {

    const val TIMER_NOTIF_ID = 9999

    fun hideNotification(id: Int) {
        val manager =
            MyMKApplication.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(id)
    }

    var timerState: TimerState
        get() {
            val json = MmkvUtil.getString("timer_state")
            // An empty entry, as before the first write, reads as Idle instead of being parsed.
            return if (TextUtils.isEmpty(json)) {
                TimerState.Idle
            } else {
                gson.fromJson(json, StateWrapper::class.java).state
            }

        }
        set(state) {
            MmkvUtil.set("timer_state", gson.toJson(StateWrapper(state)))
        }

    var timerSeconds: Int
        get() = MmkvUtil.getInt("timer_seconds")
        set(value) {
            MmkvUtil.set("timer_seconds", value)
        }

    var timerEnd: Boolean
        get() = MmkvUtil.getBoolean("timer_end")
        set(value) {
            MmkvUtil.set("timer_end", value)
        }

}
