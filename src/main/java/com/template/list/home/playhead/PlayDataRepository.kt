package com.template.list.home.playhead

import com.template.common.network.http.HttpMasterV2
import com.template.common.network.http.respon.HttpResponse
import com.template.list.home.databean.BannerInfo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The banner header's items from the material server (HttpMasterV2). Each call runs when
 * subscribed; a failed request or a reply without data ends in onError.
 */
class PlayDataRepository private constructor() {

    /**
     * Up to count items of one list: type "1" the banner strip, "2" the content pager.
     */
    fun getPlayList(type: String, count: Int): Observable<List<BannerInfo>> {
        return Observable.fromCallable {
            val response = HttpMasterV2.INSTANCE.createApi(PlayApi::class.java).getPlayList(type, count).execute()
            val body = response.body()
            if (body == null || body.code != 0 || body.data == null) {
                throw IllegalStateException("getPlayList failed: ${response.code()} ${body?.code}")
            }
            body.data
        }
    }

    interface PlayApi {
        @GET("/biugo-material/getPlayList")
        fun getPlayList(@Query("type") type: String, @Query("count") count: Int): Call<HttpResponse<List<BannerInfo>>>
    }

    companion object {
        val repository: PlayDataRepository by lazy { PlayDataRepository() }
    }
}
