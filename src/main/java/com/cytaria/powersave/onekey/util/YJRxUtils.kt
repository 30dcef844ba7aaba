package com.cytaria.powersave.onekey.util

import android.os.SystemClock
import android.view.View

object YJRxUtils {
    interface OnEvent {
        fun onEventClick()
    }

    /** Passes a click on, and ignores the clicks that follow it within half a second. */
    fun doubleClick2(view: View, onEvent: OnEvent) {
        var next = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now >= next) {
                next = now + 500
                onEvent.onEventClick()
            }
        }
    }
}
