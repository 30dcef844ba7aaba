/*
 * Reads the UMENG_CHANNEL string from manifest metadata, or an empty string when it is absent.
 */
package com.cytaria.powersave.onekey.util

import android.content.Context
import android.content.pm.PackageManager

object YJChannelUtil {
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("UMENG_CHANNEL") ?: ""
}
