/*
 * Draws a grey ring with a coloured arc for a 0 to 100 progress, clockwise from the top. progress
 * holds the target at once, while shown moves toward it through an animator, and onDraw uses only
 * shown.
 */
package com.cytaria.powersave.onekey.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var progress = 0
        private set
    private var shown = 0f
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.LTGRAY }
    val arcPaint = Paint(ringPaint).apply { color = Color.parseColor("#70DA72") }

    fun setProgress(percent: Int, animate: Boolean = false) {
        progress = percent
        // Starts from the value now drawn, so a change continues from the arc's current sweep.
        // Without animate, the zero-length animator jumps straight to the target.
        ValueAnimator.ofFloat(shown, percent.toFloat()).apply {
            duration = if (animate) 800 else 0
            addUpdateListener { shown = it.animatedValue as Float; invalidate() }
        }.start()
    }

    fun setProgressColor(color: Int) {
        arcPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is width / 12 and the ring is inset by one whole stroke; for example, width
        // 240 gives a 20-pixel stroke and radius 100.
        val stroke = width / 12f
        ringPaint.strokeWidth = stroke
        arcPaint.strokeWidth = stroke
        canvas.drawCircle(width / 2f, height / 2f, width / 2f - stroke, ringPaint)
        // 3.6 degrees per percent, so 85 sweeps 306 degrees.
        canvas.drawArc(stroke, stroke, width - stroke, height - stroke, -90f, 3.6f * shown, false, arcPaint)
    }
}
