/*
 * Starts the app once as a user would, with a config server answering from the configs file and a
 * fixed battery state. It then prints the screen's texts and each shown dialog, and saves the
 * screen as target/screen.png.
 */
package com.cytaria.powersave.onekey

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The start, as the README says: `mvn -B test -Dtest=AppStart` (the plain test run leaves it out). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : Harness() {

    @Test
    fun start() {
        startServer(File("stubs/configserver/configs.json").readText())
        battery(76, 4012)
        // Current is in microamperes, and negative while discharging; -1500000 shows as 1500mA in
        // HomeScreensTest.
        shadowOf(app.getSystemService(BatteryManager::class.java)).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -350000)
        val screen = launch().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // waitFor gives up after ten seconds without failing, and the run then goes on.
        waitFor { ShadowDialog.getShownDialogs().size == 2 }
        print(screen)
        ShadowDialog.getShownDialogs().forEach { println("Dialog:"); print(it.window!!.decorView) }
        // Measures the width at exactly 1080 and the height unspecified (spec 0), so the content
        // sets its own height.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        screen.layout(0, 0, 1080, screen.measuredHeight)
        // The bitmap's height comes from the first child only, so anything drawn below it is cut
        // off.
        val bitmap = Bitmap.createBitmap(1080, (screen as ViewGroup).getChildAt(0).measuredHeight, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun print(view: View) {
        // Walks the tree depth first and prints each non-empty TextView text, indented.
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
