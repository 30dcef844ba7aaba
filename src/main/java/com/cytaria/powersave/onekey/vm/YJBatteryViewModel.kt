/*
 * Turns the system's battery and power-plug broadcasts into two LiveData streams. One receiver is
 * registered with the application in init and unregistered in onCleared. It posts plug changes to
 * connectEvent and battery changes to changeEvent. The battery broadcast is sticky, so
 * registration also returns the last one, and init uses it to publish the plug state at once.
 */
package com.cytaria.powersave.onekey.vm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cytaria.powersave.onekey.bean.YJBatteryChangeEvent
import com.cytaria.powersave.onekey.bean.YJBatteryConnectEvent

class YJBatteryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Both are set through value, which works because the receiver runs on the main thread by
     * default. connectLiveData and changeLiveData return these same objects.
     */
    val connectEvent = MutableLiveData<YJBatteryConnectEvent>()
    val changeEvent = MutableLiveData<YJBatteryChangeEvent>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The else branch takes ACTION_BATTERY_CHANGED, the only other action in the filter.
            // Level becomes level * 100 / scale, with scale 100 when missing; voltage is
            // millivolts / 1000 (4012 gives "4.012V"); and temperature is tenths / 10 (305 gives
            // "30.5°C").
            when (intent.action) {
                Intent.ACTION_POWER_CONNECTED -> connectEvent.value = YJBatteryConnectEvent(true)
                Intent.ACTION_POWER_DISCONNECTED -> connectEvent.value = YJBatteryConnectEvent(false)
                else -> changeEvent.value = YJBatteryChangeEvent(
                    intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100),
                    "${intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f}V",
                    "${intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f}°C"
                )
            }
        }
    }

    init {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        // Returns the current sticky battery intent, or null. A null intent reads as unplugged,
        // and any nonzero EXTRA_PLUGGED counts as connected.
        val sticky = application.registerReceiver(receiver, filter)
        // The plug state at once: YJHomeFragment observes levels only after a connect event.
        connectEvent.value = YJBatteryConnectEvent(sticky?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0 != 0)
    }

    fun connectLiveData() = connectEvent

    fun changeLiveData() = changeEvent

    /**
     * The application holds the receiver, so it must be unregistered here to stop updates reaching
     * a cleared model.
     */
    override fun onCleared() = getApplication<Application>().unregisterReceiver(receiver)
}
