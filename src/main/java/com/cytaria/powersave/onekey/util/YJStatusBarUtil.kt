/*
 * Finds the status bar height in pixels, or 0 when the platform dimension is missing.
 */
package com.cytaria.powersave.onekey.util

import android.app.Activity
import android.content.Context
import android.view.View

object YJStatusBarUtil {
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Adds that height to the existing top padding, so each call moves the content down again.
     */
    fun setPaddingSmart(activity: Activity, view: View) =
        view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(activity), view.paddingRight, view.paddingBottom)
}
