/*
 * Builds the Retrofit service for token requests and exposes two calls whose responses pass
 * through validators, so bad replies reach subscribers as UploadException errors on the returned
 * Observables.
 */
package com.obvivia

import com.template.util.http.OkhttpClientMgr
import com.template.util.retrofithttpclient.NullOnEmptyConverterFactory
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class OssUploadRepository: HostApiClient<VideoUploadApi>(false) {

    override fun getType(): Class<VideoUploadApi> = VideoUploadApi::class.java

    override fun initService(url: String) {
        // newBuilder makes a separate client, so only this service's calls go through
        // RetryInterceptor; the shared client from OkhttpClientMgr keeps its own interceptors.
        val client = OkhttpClientMgr.getIns().getOkHttpClient(4).newBuilder().addInterceptor(
            RetryInterceptor()
        ).build()
        // Retrofit tries converter factories in the order they are added, so
        // NullOnEmptyConverterFactory gets each response body before Gson does.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(NullOnEmptyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(client)
            .build()
        // Both fetch methods below call this service, so initService has to have run before either
        // one is used.
        service = retrofit.create(getType())
    }

    fun fetchUploadToken(count: Int): Observable<OssTokenBean> {
        return service.getUploadTokenAnonymous(count)
            .map(OssTokenValidator(count))
    }

    fun getTestSpeedTokens(): Observable<ClientTestTokenBean> {
        return service.getTestSpeedTokens().map(ClientTestTokenValidator)
    }

}
