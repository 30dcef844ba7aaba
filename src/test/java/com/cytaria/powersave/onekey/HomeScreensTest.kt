/*
 * Exercises both home screens through their views: the brightness step and its write-settings
 * permission flow, the switch icons and their flags, bluetooth permissions, rotation, the mode
 * screen and the one-key button, and the battery texts, charging animation and colours. Each test
 * prepares the system through Robolectric shadows and the stored flags, launches YJMainActivity,
 * clicks, and then checks views, flags and Settings.System.
 */
package com.cytaria.powersave.onekey

import android.Manifest.permission.*
import android.app.Activity
import android.app.AppOpsManager.*
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.BatteryManager
import android.os.Process
import android.os.Vibrator
import android.provider.Settings
import android.widget.*
import com.cytaria.powersave.onekey.ui.home.ModeActivity
import com.cytaria.powersave.onekey.util.YJMmkvUtil.getBoolean
import com.cytaria.powersave.onekey.util.YJMmkvUtil.getInt
import com.cytaria.powersave.onekey.util.YJMmkvUtil.set
import com.cytaria.powersave.onekey.view.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

class HomeScreensTest : Harness() {

    /** What the system's "modify system settings" screen grants. */
    private fun canWrite(granted: Boolean) = shadowOf(app.getSystemService(android.app.AppOpsManager::class.java))
        .setMode(OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, if (granted) MODE_ALLOWED else MODE_ERRORED)

    // Throws SettingNotFoundException when the setting was never written.
    private fun system(name: String) = Settings.System.getInt(app.contentResolver, name)

    // The brightness icon's drawable level, which the test expects to match light_level.
    private fun Activity.level() = findViewById<ImageView>(R.id.image_1).drawable.level

    @Test
    fun brightnessStepsBehindWriteSettings() {
        // Denied at first, so the first click must go through the dialog.
        canWrite(false)
        set("synchro", true)
        val activity = launch()
        // Two rounds: the user comes back first without the permission, then with it. Each round,
        // the dialog's button opens the manage-write-settings screen for a result.
        for (granted in listOf(false, true)) {
            activity.click(R.id.image_1)
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.action)
            canWrite(granted)
            // The settings screen answers RESULT_CANCELED both times, so the home screen must
            // check the permission itself rather than the result code.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        }
        // This toast comes from the round still without permission.
        assertTrue(ShadowToast.showedToast("此功能需要开启权限才可使用"))
        // Level 1 comes from the round that got permission. Each later click steps to 2, 3, 4 and
        // then wraps to 0. Brightness is 63 + 64 per level, capped at 255.
        for ((level, brightness) in listOf(1 to 127, 2 to 191, 3 to 255, 4 to 255, 0 to 63)) {
            if (level != 1) activity.click(R.id.image_1)
            // Icon level, stored light_level, brightness mode and brightness are checked together;
            // only level 4 turns on automatic mode (1). For example, level 2 gives [2, 2, 0, 191].
            assertEquals(listOf(level, level, if (level == 4) 1 else 0, brightness),
                listOf(activity.level(), getInt("light_level"), system("screen_brightness_mode"), system("screen_brightness")))
        }
    }

    @Test
    fun switchesFlipTheirFlagAndIcon() {
        val activity = launch()
        // Each switch icon paired with its flag key.
        for ((id, key) in listOf(R.id.image_2 to "shock", R.id.image_3 to "synchro", R.id.image_6 to "location_service")) {
            activity.findViewById<ImageView>(id).performClick() // a second click at once is ignored
            // click came at once, so only the earlier performClick counted, leaving the icon
            // selected and the flag set. click then moves the clock a second, past the half-second
            // guard, so the next click clears both.
            assertTrue(key, activity.click(id).isSelected && getBoolean(key))
            assertFalse(key, activity.click(id).isSelected || getBoolean(key))
        }
        // The last vibration the shadow recorded lasted 1500 ms.
        assertEquals(1500, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
    }

    @Test
    fun bluetoothNeedsItsPermissions() {
        set("synchro", true)
        // Starts with the adapter off, so turning it on shows the switch reached the adapter.
        val adapter = BluetoothAdapter.getDefaultAdapter().apply { disable() }
        // All three runtime bluetooth permissions are granted before launch.
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE, BLUETOOTH_CONNECT)
        val activity = launch()
        // With all three granted, one click enables the adapter and selects the icon and sets the
        // flag.
        assertTrue(activity.click(R.id.image_4).isSelected && getBoolean("bluetooth") && adapter.isEnabled)
        shadowOf(app).denyPermissions(BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE) // all three or nothing
        // With two denied, the click changes nothing: the icon stays selected, the adapter stays
        // on, and a toast shows.
        assertTrue(activity.click(R.id.image_4).isSelected && adapter.isEnabled)
        assertEquals("需要开启相关权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rotationFollowsItsFlag() {
        // Rotation is a system setting, so write-settings is granted first.
        canWrite(true)
        set("synchro", true)
        // One click selects the icon, sets the flag and turns ACCELEROMETER_ROTATION to 1.
        assertTrue(launch().click(R.id.image_5).isSelected && getBoolean("screen_rotation"))
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION))
    }

    @Test
    fun modeScreenSetsTheSwitches() {
        val activity = launch()
        // The mode button starts ModeActivity for a result; the test builds that activity itself
        // from the recorded intent.
        activity.click(R.id.image_mode)
        val request = shadowOf(activity).nextStartedActivityForResult
        val mode = buildActivity(ModeActivity::class.java, request.intent).setup().get()
        mode.click(R.id.tv_mode_smart)
        // ModeActivity finishes itself after a pick.
        assertTrue(mode.isFinishing)
        // Delivering RESULT_OK makes the home screen show smart mode: mode_type 2, brightness
        // level 4 and the shock icon selected.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(getInt("mode_type") == 2 && activity.level() == 4 && activity.findViewById<ImageView>(R.id.image_2).isSelected)
        set("location_service", true) // the custom mode leaves the switches as they are
        // A ModeActivity with no caller. Custom writes only mode_type 0, so location_service and
        // shock, set by smart mode, survive.
        buildActivity(ModeActivity::class.java).setup().get().click(R.id.tv_mode_custom)
        assertTrue(getInt("mode_type") == 0 && getBoolean("location_service") && getBoolean("shock"))
    }

    @Test
    fun oneKeyTurnsOnSmartSaving() {
        canWrite(true)
        // All four switches start on, so the checks show one-key turning them off.
        listOf("synchro", "bluetooth", "screen_rotation", "location_service").forEach { set(it, true) }
        val activity = launch()
        activity.click(R.id.tv_yjyh)
        // Expected values: automatic brightness (1), rotation off (0), icon level 4 and mode_type
        // 2.
        assertEquals(listOf(1, 0, 4, 2),
            listOf(system("screen_brightness_mode"), system(Settings.System.ACCELEROMETER_ROTATION), activity.level(), getInt("mode_type")))
        val icons = listOf(R.id.image_2, R.id.image_3, R.id.image_4, R.id.image_5, R.id.image_6)
        // Only the shock icon stays selected, which matches ModeActivity's smart flags.
        assertEquals(listOf(true, false, false, false, false), icons.map { activity.findViewById<ImageView>(it).isSelected })
        // The confirmation toast is the last one shown.
        assertEquals("已开启智能省电模式", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newHomeShowsBatteryState() {
        // -1500000 µA shows as 1500mA, with the sign dropped.
        shadowOf(app.getSystemService(BatteryManager::class.java)).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1500000)
        val activity = launch()
        val texts = listOf(R.id.tv_battery_leve, R.id.tv_battery_level, R.id.tv_voltage, R.id.tv_temp, R.id.tv_electricity)
        for (voltage in listOf(4200, 4100)) { // the same percent again changes nothing
            // 85% both times. The 4.1 V broadcast still leaves "4.2V", so these texts change only
            // with the percent.
            battery(85, voltage)
            idle(1)
            // Level 85 of 100, 4200 mV and 305 tenths of a degree show as 85%, 4.2V and 30.5°C.
            assertEquals(listOf("85%", "85%", "4.2V", "30.5°C", "1500mA"), texts.map { activity.findViewById<TextView>(it).text.toString() })
        }
        // progress holds the target at once, whatever the arc animation is drawing.
        assertEquals(85, activity.findViewById<CircleProgressView>(R.id.circle_progress).progress)
    }

    @Test
    fun plugStartsAndStopsChargingAnimation() {
        battery(85)
        val activity = launch()
        // These texts fit ten minutes per percent: 850 minutes left at 85%, 750 at 75%, and 150 to
        // charge the last 15 points from 85%.
        assertEquals("预计可用14时10分", activity.findViewById<TextView>(R.id.tv_time).text)
        ShadowChoreographer.setPaused(true) // frames run only as the clock moves on
        for ((level, plugged, text) in listOf(Triple(85, true, "预计需要2时30分充满"), Triple(75, false, "预计可用12时30分"), Triple(100, true, "已充满"))) {
            // The level broadcast goes first, then the plug event, then one second for both to be
            // handled.
            battery(level)
            app.sendBroadcast(Intent(if (plugged) Intent.ACTION_POWER_CONNECTED else Intent.ACTION_POWER_DISCONNECTED))
            idle(1)
            assertEquals(text, activity.findViewById<TextView>(R.id.tv_time).text)
            // The fill animator runs exactly while plugged in, including at 100%, where the text
            // shows full charge.
            assertEquals(plugged, activity.findViewById<BatteryPathView>(R.id.image_view).animator.isStarted)
        }
    }

    @Test
    fun oldHomeColoursLowLevelAmber() {
        val power = launch().findViewById<CircleProgressView>(R.id.power_view)
        // Amber up to and including 20% and green above it. Level 0 falls back to green, so the
        // amber range starts above 0.
        for ((level, colour) in listOf(15 to "#E8B754", 20 to "#E8B754", 21 to "#70DA72", 0 to "#70DA72")) {
            battery(level)
            // Idle with no time passing: the colour is already set, without waiting for the
            // progress animation.
            idle()
            // Compares the target progress and the arc colour as one pair.
            assertEquals(level to Color.parseColor(colour), power.progress to power.arcPaint.color)
        }
    }
}
