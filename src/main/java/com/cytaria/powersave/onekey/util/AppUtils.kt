/*
 * Reads the installed package's version name, or an empty string when it has none.
 */
package com.cytaria.powersave.onekey.util

import com.cytaria.powersave.onekey.app.YJMyxApplication

object AppUtils {
    fun getAppVersionName(): String {
        val context = YJMyxApplication.appContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
