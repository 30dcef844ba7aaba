/*
 * Compares dotted version strings part by part.
 */
package com.cytaria.powersave.onekey.util

object YJAppSizeUtils {
    /** True when latest is a higher dotted version than current ("1.2.10" > "1.2.9" > "1.2"). */
    fun isUpdata(current: String, latest: String): Boolean {
        // Parts that are not numbers count as 0, so "1.x" equals "1.0".
        val a = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = latest.split(".").map { it.trim().toIntOrNull() ?: 0 }
        // Missing trailing parts also count as 0, so "1.2" against "1.2.0" returns false.
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = b.getOrElse(i) { 0 } - a.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
