/*
 * Network request for one play's PlayInfoView, built from the play id and sent through
 * HttpMasterV3; prepare needs no setup.
 */
package com.template.edit.videoeditor.orangefilter;

import com.template.common.network.http.HttpMasterV3;
import com.template.common.network.http.cache.ApiRequest;
import com.template.common.network.http.respon.HttpResponse;

import retrofit2.Call;

public class PlayInfoRequest extends ApiRequest<PlayInfoView> {

    private String playId;

    public PlayInfoRequest(String playId) {
        this.playId = playId;
    }

    private PlayInfoApi api;

    /**
     * The API proxy is created on first use and reused by later calls on the same request object.
     */
    private PlayInfoApi getApi() {
        if (api == null) {
            api = HttpMasterV3.INSTANCE.createApi(PlayInfoApi.class);
        }
        return api;
    }

    @Override
    public void prepare() {

    }

    @Override
    public Call<HttpResponse<PlayInfoView>> createHttpResponseCall() {
        return getApi().getPlayInfo(playId);
    }
}
