/*
 * Retrofit GET endpoint that sends font ids as one fontIds query value and returns a wrapped font
 * URL reply.
 */
package com.template.list.materialresources;

import com.template.common.network.http.respon.HttpResponse;
import com.template.list.materialresources.net.GetFontByNameRsp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FontUrlApi {

    @GET("/fonts/getFontUrlByIds")
    Call<HttpResponse<GetFontByNameRsp>> fetchFontUrls(@Query("fontIds") String fontIds);

}
