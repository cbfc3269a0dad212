/*
 * startTimerService starts the service. onCreate makes the low-importance channel on Android O and
 * later, registers on the default EventBus and shows the current tick if Config's state is
 * Running. Each Running event posted on the bus rebuilds the ongoing notification under
 * Config.TIMER_NOTIF_ID. A TimerStopService event stops the service, and its onDestroy unregisters
 * and hides that notification.
 */
package com.xw.clear.everymoment.ui.mulcall

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.xw.clear.everymoment.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The same id is used when creating the channel and when building the notification; on Android O
 * and later a notification on a channel that was never created is not shown.
 */
const val TIMER_CHANNEL_ID = "Notifa"

fun startTimerService(context: Context) {
    context.startService(Intent(context, TimerService::class.java))
}

/**
 * Keeps the countdown in sight while the app is in the background: its notification shows the
 * seconds the Application's handler ticks, and it stops on TimerStopService.
 */
class TimerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Channels exist only from API 26; below that, the builder ignores the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(TIMER_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        EventBus.getDefault().register(this)
        (Config.timerState as? TimerState.Running)?.let { notify(it.tick) }
    }

    private fun notify(tick: Int) {
        val notification = NotificationCompat.Builder(this, TIMER_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("${tick}s后来电")
            .setOngoing(true)
            .build()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(Config.TIMER_NOTIF_ID, notification)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Running) {
        notify(state.tick)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerStopService) {
        stopSelf()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        Config.hideNotification(Config.TIMER_NOTIF_ID)
        super.onDestroy()
    }
}
