/*
 * Reports whether the app may post notifications, either overall or on one channel.
 */
package com.xw.clear.everymoment.util

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object NotificationsUtils {
    fun areNotificationsEnabled(c: Context): Boolean = NotificationManagerCompat.from(c).areNotificationsEnabled()

    /**
     * False only when the channel exists and is blocked; a channel not yet created is not blocked.
     */
    fun checkNotificationsChannelEnabled(c: Context, channelId: String): Boolean {
        // Notification channels exist only from API 26, so earlier devices always pass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        val manager = c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = manager.getNotificationChannel(channelId) ?: return true
        // A channel the user has turned off has importance IMPORTANCE_NONE. Any other importance,
        // even a low one, counts as enabled.
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
