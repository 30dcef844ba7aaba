/*
 * Routes feedback submission to the remote data source and keeps no state beyond that source.
 */
package com.cytaria.powersave.onekey.repository

import com.cytaria.powersave.onekey.bean.YJFeedbackBean
import com.cytaria.powersave.onekey.bean.base.YJResultData
import com.cytaria.powersave.onekey.repository.datasource.YJRemoteDataSource

class FeedbackRepository(private val remoteDataSource: YJRemoteDataSource) {
    /**
     * Suspends until the remote source answers, then returns its result without inspecting or
     * altering it.
     */
    suspend fun submitFeedback(bean: YJFeedbackBean): YJResultData<String> {
        return remoteDataSource.submitFeedback(bean)
    }
}
