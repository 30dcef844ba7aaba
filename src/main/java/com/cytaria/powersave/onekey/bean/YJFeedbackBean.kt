/*
 * Feedback text that YJRemoteDataSource posts to the feedback endpoint.
 */
package com.cytaria.powersave.onekey.bean

data class YJFeedbackBean(val content: String)
