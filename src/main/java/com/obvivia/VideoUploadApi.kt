package com.obvivia

import com.template.util.http.HttpResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The upload token server (HostApiClient's host): tokens for uploading files to cloud storage.
 */
interface VideoUploadApi {
    /** A token for count files, without a signed-in user. */
    @GET("upload/getUploadTokenAnonymous")
    fun getUploadTokenAnonymous(@Query("count") count: Int): Observable<HttpResult<OssTokenBean>>

    @GET("upload/getTestSpeedTokens")
    fun getTestSpeedTokens(): Observable<HttpResult<ClientTestTokenBean>>
}
