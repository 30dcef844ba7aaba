/*
 * Forwards update requests to the remote data source and keeps no state of its own.
 */
package com.cytaria.powersave.onekey.repository

import com.cytaria.powersave.onekey.bean.YJUpdateBean
import com.cytaria.powersave.onekey.bean.YJUpdateRequest
import com.cytaria.powersave.onekey.bean.base.YJResultData
import com.cytaria.powersave.onekey.repository.datasource.YJRemoteDataSource

class MainRepository(private val remoteDataSource: YJRemoteDataSource) {
    /**
     * Must be called from a coroutine; the request and the result pass through unchanged.
     */
    suspend fun getUpdate(request: YJUpdateRequest): YJResultData<YJUpdateBean> {
        return remoteDataSource.getUpdate(request)
    }
}
