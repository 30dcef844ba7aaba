/*
 * Logs a message at error level under the tag YJ.
 */
package com.cytaria.powersave.onekey.util

import android.util.Log

object YJLogUtils {
    fun e(message: String) = Log.e("YJ", message)
}
