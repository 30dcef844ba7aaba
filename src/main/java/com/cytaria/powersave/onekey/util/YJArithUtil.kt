/*
 * Rounds half up by way of the double's string, so 2.675 at scale 2 gives 2.68.
 */
package com.cytaria.powersave.onekey.util

import java.math.BigDecimal
import java.math.RoundingMode

object YJArithUtil {
    fun round(value: Double, scale: Int) = BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
}
