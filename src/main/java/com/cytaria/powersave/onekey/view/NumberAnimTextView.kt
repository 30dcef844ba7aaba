/*
 * A TextView whose text counts from one decimal number to another while its single animator runs,
 * with a postfix after the number.
 */
package com.cytaria.powersave.onekey.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import java.math.BigDecimal
import java.math.RoundingMode

class NumberAnimTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    interface OnEndListener {
        fun onEndListener()
    }

    /**
     * Runs from 0 to 1, and only its fraction is used.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f)
    private var postfix = ""

    fun setDuration(duration: Int) {
        animator.duration = duration.toLong()
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    /**
     * Each call adds another listener, and every one registered fires at the end.
     */
    fun setOnEndLisenter(listener: OnEndListener) = animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) = listener.onEndListener()
    })

    fun animateNumber(from: String, to: String) {
        // from and to must be decimal strings, or BigDecimal throws NumberFormatException.
        val start = BigDecimal(from)
        val end = BigDecimal(to)
        animator.addUpdateListener {
            val value = start + (end - start) * BigDecimal(it.animatedFraction.toDouble())
            // Keeps the larger scale of the two. From "0" to "4.25" at fraction 0.5 the value is
            // 2.125, which shows as 2.13 followed by the postfix.
            text = "${value.setScale(maxOf(start.scale(), end.scale()), RoundingMode.HALF_UP)}$postfix"
        }
        animator.start()
    }
}
