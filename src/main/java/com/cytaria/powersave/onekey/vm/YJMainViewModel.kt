/*
 * Fetches the version config and publishes a successful answer through versionInfo. Failures are
 * dropped, so observers see nothing for them.
 */
package com.cytaria.powersave.onekey.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytaria.powersave.onekey.bean.YJUpdateBean
import com.cytaria.powersave.onekey.bean.YJUpdateRequest
import com.cytaria.powersave.onekey.bean.base.YJResultData
import com.cytaria.powersave.onekey.repository.MainRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class YJMainViewModel(private val repository: MainRepository) : ViewModel() {
    val versionInfo = MutableLiveData<YJUpdateBean>()
    /**
     * MainScope runs each launch on the main thread, and onCleared cancels it so that a late
     * answer is discarded.
     */
    private val scope = MainScope()

    fun requestVersionInfo(request: YJUpdateRequest) {
        scope.launch {
            val result = repository.getUpdate(request)
            if (result is YJResultData.Success) versionInfo.value = result.data
        }
    }

    /**
     * Sends the same request as requestVersionInfo.
     */
    fun requestUpdate(request: YJUpdateRequest) = requestVersionInfo(request)

    fun updateLiveData() = versionInfo

    override fun onCleared() = scope.cancel()
}
