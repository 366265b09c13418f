/*
 * Retrofit service with one GET call that fetches play info for a playId query parameter, wrapped
 * in HttpResponse.
 */
package com.template.edit.videoeditor.orangefilter;

import com.template.common.network.http.respon.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlayInfoApi {
    /**
     * @param playId
     * @return
     */
    @GET("/biugo-play/play/getPlayInfo")
    Call<HttpResponse<PlayInfoView>> getPlayInfo(@Query("playId") String playId);

}
