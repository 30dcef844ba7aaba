/*
 * Talks to the config server through Retrofit and Gson, with one POST to config for the version
 * config and one POST to feedback. Both public methods pass their Api call through call, which
 * turns each outcome into a YJResultData, so callers get an Error rather than a thrown Exception.
 */
package com.cytaria.powersave.onekey.repository.datasource

import com.cytaria.powersave.onekey.bean.YJFeedbackBean
import com.cytaria.powersave.onekey.bean.YJUpdateBean
import com.cytaria.powersave.onekey.bean.YJUpdateRequest
import com.cytaria.powersave.onekey.bean.base.YJResultData
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.IOException

class YJRemoteDataSource(baseUrl: String) {

    interface Api {
        @POST("config")
        suspend fun getUpdate(@Body request: YJUpdateRequest): Response<YJUpdateBean>

        @POST("feedback")
        suspend fun submitFeedback(@Body bean: YJFeedbackBean): Response<String>
    }

    /**
     * Built once per instance. Retrofit resolves config and feedback against baseUrl and throws
     * from baseUrl when the URL does not end in a slash.
     */
    private val api = Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)

    suspend fun getUpdate(request: YJUpdateRequest) = call { api.getUpdate(request) }

    suspend fun submitFeedback(bean: YJFeedbackBean) = call { api.submitFeedback(bean) }

    private suspend fun <T> call(request: suspend () -> Response<T>): YJResultData<T> = try {
        val response = request()
        val body = response.body()
        // A 2xx answer with no body still counts as failure and is reported, for example, as
        // IOException "HTTP 204".
        if (response.isSuccessful && body != null) YJResultData.Success(body)
        else YJResultData.Error(IOException("HTTP ${response.code()}"))
    } catch (e: Exception) {
        // Network failures and Gson parse failures arrive here and are returned as Error with the
        // thrown exception.
        YJResultData.Error(e)
    }
}
