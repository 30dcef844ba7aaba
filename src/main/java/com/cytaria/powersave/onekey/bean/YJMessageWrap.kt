/*
 * Wraps one message string, built new on each getInstance call.
 */
package com.cytaria.powersave.onekey.bean

class YJMessageWrap private constructor(val message: String) {
    companion object {
        fun getInstance(message: String) = YJMessageWrap(message)
    }
}
