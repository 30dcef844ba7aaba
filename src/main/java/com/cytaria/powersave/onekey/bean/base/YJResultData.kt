/*
 * Remote call result: Success with its body, or Error with the exception.
 */
package com.cytaria.powersave.onekey.bean.base

sealed class YJResultData<out T> {
    data class Success<out T>(val data: T) : YJResultData<T>()
    data class Error(val exception: Exception) : YJResultData<Nothing>()
}
