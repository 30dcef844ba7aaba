/*
 * Stores longs in the yj_sp preferences file; missing keys read as 0 and writes apply
 * asynchronously. getInstance builds a new wrapper on each call.
 */
package com.cytaria.powersave.onekey.util

import android.content.Context
import com.cytaria.powersave.onekey.app.YJMyxApplication

class SPUtils private constructor() {
    private val prefs = YJMyxApplication.appContext().getSharedPreferences("yj_sp", Context.MODE_PRIVATE)

    fun getLong(key: String) = prefs.getLong(key, 0L)

    fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    companion object {
        fun getInstance() = SPUtils()
    }
}
