/*
 * Base for the Robolectric tests. It reaches the application, runs a ConfigServer on the port of
 * the app's config_server_url, builds YJMainActivity, moves the main looper and sends battery
 * broadcasts. tearDown stops the server and Koin after each test, because each test's application
 * starts Koin again.
 */
package com.cytaria.powersave.onekey

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager.*
import android.os.Looper
import android.view.View
import com.cytaria.powersave.onekey.ui.home.YJMainActivity
import configserver.ConfigServer
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URI
import java.time.Duration

/** What the tests share: the app as its launcher starts it, the config server stand-in, broadcasts. */
@RunWith(RobolectricTestRunner::class)
abstract class Harness {
    val app = RuntimeEnvironment.getApplication()!!
    val configs = File("target/configs.json")
    private var server: ConfigServer? = null

    fun startServer(json: String = "{}"): ConfigServer {
        configs.writeText(json)
        // Writes json to target/configs.json and hands that file, plus the port from the URL the
        // app uses, to ConfigServer.
        return ConfigServer(configs, URI(app.getString(R.string.config_server_url)).port).also { it.start(); server = it }
    }

    /**
     * Safe to call with no server running; server is cleared either way.
     */
    fun stopServer() = server?.stop().also { server = null }

    @After
    fun tearDown() {
        stopServer()
        // Without stopKoin, the next test's startKoin would fail because Koin is already started.
        stopKoin()
    }

    /**
     * setup takes the activity through create, start, resume and visible.
     */
    fun launch(): YJMainActivity = Robolectric.buildActivity(YJMainActivity::class.java).setup().get()

    /**
     * Clicks, then advances the looper one second so that posted work and short timers finish.
     */
    fun Activity.click(id: Int): View = findViewById<View>(id).also { it.performClick(); idle(1) }

    /**
     * With 0, idleFor runs only what is already due; with n, it moves the paused clock n seconds
     * on.
     */
    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Runs the main looper until the condition holds, ten seconds at most: the server answers on other threads. */
    fun waitFor(condition: () -> Boolean = { false }) = repeat(200) {
        // Each try runs due main-thread work and then sleeps 50 ms so other threads can answer.
        // 200 tries make ten seconds; with the default condition the call simply idles for that
        // whole time.
        idle()
        if (condition()) return
        Thread.sleep(50)
    }

    /**
     * Sticky, so receivers registered later, such as YJBatteryViewModel's in init, still get it.
     * Scale is 100, and temperature 305 tenths reads as 30.5°C.
     */
    fun battery(level: Int, voltage: Int = 4200) = app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_VOLTAGE, voltage).putExtra(EXTRA_TEMPERATURE, 305))
}
