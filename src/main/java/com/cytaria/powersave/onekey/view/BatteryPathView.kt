/*
 * Draws a battery outline and, while the animator runs, a green fill that rises from empty to full
 * every 1.5 seconds, over and over.
 */
package com.cytaria.powersave.onekey.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class BatteryPathView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint().apply { color = Color.DKGRAY; style = Paint.Style.STROKE; strokeWidth = 4f }
    private val fill = Paint().apply { color = Color.parseColor("#43A047") }
    val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500
        repeatCount = ValueAnimator.INFINITE
        // A redraw on every frame is what moves the fill.
        addUpdateListener { invalidate() }
    }

    fun start() = animator.start()

    fun stop() {
        animator.cancel()
        // After cancel isRunning is false, so this redraw leaves only the outline.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(2f, 2f, width - 2f, height - 2f, paint)
        // The fill top is 6 + (height - 12) * (1 - fraction); at height 112 and fraction 0.25 the
        // top is at 81.
        if (animator.isRunning) canvas.drawRect(6f, 6f + (height - 12f) * (1 - animator.animatedValue as Float), width - 6f, height - 6f, fill)
    }
}
