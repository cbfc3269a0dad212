/*
 * Publishes the battery percentage as LiveData. A receiver registered on the application converts
 * each battery-changed broadcast into an event, for as long as the view model lives.
 */
package com.xw.clear.everymoment.vm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.xw.clear.everymoment.bean.BatteryMKChangeEvent

/** The battery level in percent, from the system's battery broadcasts. */
class BatteryViewModel(application: Application) : AndroidViewModel(application) {
    private val event = MutableLiveData<BatteryMKChangeEvent>()
    val batteryChangeEvent: LiveData<BatteryMKChangeEvent> = event

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once rather
     * than waiting for the next change.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            // Gives the integer percent of level over scale: level 45 of scale 50 gives 90. A
            // missing scale counts as 100 and a missing level as 0. Setting value directly relies
            // on onReceive running on the main thread.
            event.value = BatteryMKChangeEvent(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale)
        }
    }

    init {
        application.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    override fun onCleared() {
        // Unregisters on the same Application that registered the receiver, so the receiver
        // doesn't outlive the view model.
        getApplication<Application>().unregisterReceiver(receiver)
    }
}
