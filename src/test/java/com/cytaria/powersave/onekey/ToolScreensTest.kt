/*
 * Robolectric tests that click the home screen's tiles and warning icon and follow each started
 * intent into the next screen. The opened helper checks which activity class was started last and
 * builds that activity from the same intent, so a test can walk a chain of screens. The text
 * helper reads a TextView's content and defaults to the title. Launching, clicking and idling
 * between checks come from the Harness base class.
 */
package com.cytaria.powersave.onekey

import android.app.Activity
import android.content.Intent
import android.content.Intent.ACTION_POWER_USAGE_SUMMARY
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.cytaria.powersave.onekey.ui.home.*
import com.cytaria.powersave.onekey.ui.mine.YJProtectActivity
import com.cytaria.powersave.onekey.util.YJACConfig
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

class ToolScreensTest : Harness() {

    /** Starts the screen that the activity opened, as the system would. */
    private fun Activity.opened(screen: Class<out Activity>): Activity {
        // Takes the next recorded start intent off the shadow's queue, so each call sees a new
        // one. If nothing was started, the next line fails.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        // Building from the started intent lets any extras the caller set reach the new screen;
        // setup drives it through create, start and resume.
        return buildActivity(screen, intent).setup().get()
    }

    private fun Activity.text(id: Int = R.id.tv_title) = findViewById<TextView>(id).text.toString()

    @Test
    fun tilesOpenToolsThatReachTheirResults() {
        val activity = launch()
        activity.click(R.id.ll_main0)
        // Only the cooling tile's target is checked here; coolingCountsThenShowsResult covers its
        // timed flow.
        assertEquals(YJPhoneHCoolingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val tools = listOf(Triple(R.id.ll_main1, YJDeepClearActivity::class.java, "深度清理完成"),
            Triple(R.id.ll_main2, YJPhoneSpeedActivity::class.java, "手机加速完成"), Triple(R.id.ll_main3, YJBatteryOptActivity::class.java, "省电优化完成"))
        for ((tile, screen, result) in tools) {
            val tool = activity.click(tile).let { activity.opened(screen) }
            // The tool must still be open after the first wait. After the second wait it must have
            // started the finish screen, whose title holds that tool's result text.
            idle(2)
            assertFalse(tool.isFinishing)
            idle(2)
            assertEquals(result, tool.opened(YJFinishActivity::class.java).text())
        }
        activity.click(R.id.ll_main4) // battery usage: nothing where no screen handles it
        assertNull(shadowOf(activity).nextStartedActivity)
        // A resolver for the power-usage action gives the second click a handler to start.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Usage" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(ACTION_POWER_USAGE_SUMMARY), info)
        activity.click(R.id.ll_main4)
        assertEquals(ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun coolingCountsThenShowsResult() {
        ShadowChoreographer.setPaused(true) // frames run only as the clock moves on
        YJACConfig.getInstance().setTemperature(30.0) // the last result
        val cooling = buildActivity(YJPhoneHCoolingActivity::class.java).setup().get()
        assertEquals("30.0", cooling.text(R.id.ntv_tem)) // counts from there
        idle(2)
        // Back during the count is consumed (returns true) and does not finish the screen.
        assertTrue(cooling.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(cooling.isFinishing)
        idle(6)
        // Read only after the count, so it holds whatever value the count left in YJACConfig.
        val temperature = "${YJACConfig.getInstance().getTemperature()}℃"
        assertTrue(cooling.isFinishing && cooling.text(R.id.ntv_tem) == temperature)
        assertEquals("降温完成，当前温度 $temperature", cooling.opened(YJFinishActivity::class.java).text())
        val again = buildActivity(YJPhoneHCoolingActivity::class.java).setup().get() // within five minutes
        // The second launch skips the count: right after setup it starts the finish screen with
        // the same text and finishes itself.
        assertEquals("降温完成，当前温度 $temperature", again.opened(YJFinishActivity::class.java).text())
        assertTrue(again.isFinishing)
    }

    @Test
    fun warningIconOpensSettingsOnBothHomeScreens() {
        val activity = launch()
        for (home in listOf(R.id.fragment_home_new, R.id.fragment_home)) {
            // Both home fragments hold their own iv_main_warn, so the lookup is scoped to each
            // fragment's view; an activity-wide lookup would only reach the first one.
            activity.findViewById<View>(home).findViewById<View>(R.id.iv_main_warn).performClick()
            assertEquals("当前版本 1.0.0", activity.opened(YJProtectActivity::class.java).text(R.id.tv_content))
        }
    }
}
