package com.cytaria.powersave.onekey.util

import android.content.Context
import com.cytaria.powersave.onekey.app.YJMyxApplication

/** The switch flags, kept across restarts (in SharedPreferences: MMKV's native libraries don't load here). */
object YJMmkvUtil {
    private val prefs get() = YJMyxApplication.appContext().getSharedPreferences("yj_mmkv", Context.MODE_PRIVATE)

    fun set(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getInt(key: String) = prefs.getInt(key, 0)

    fun getBoolean(key: String) = prefs.getBoolean(key, false)
}
