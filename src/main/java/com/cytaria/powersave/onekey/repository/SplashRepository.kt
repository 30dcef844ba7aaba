/*
 * Stores a remote data source and declares no methods.
 */
package com.cytaria.powersave.onekey.repository

import com.cytaria.powersave.onekey.repository.datasource.YJRemoteDataSource

class SplashRepository(private val remoteDataSource: YJRemoteDataSource) {

}
