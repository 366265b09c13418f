/*
 * Describes one request. HttpMaster calls prepare first and then asks for one of the create
 * methods; createCall and createRawCall return null unless a subclass overrides them.
 */
package com.template.common.network.http.cache;

import com.template.common.network.http.respon.HttpResponse;

import retrofit2.Call;

public abstract class ApiRequest<T> {
    public CacheConfig options;

    public ApiRequest() {
        options = new CacheConfig();
    }

    public abstract void prepare();

    public Call<T> createCall() {
        return null;
    }

    public abstract Call<HttpResponse<T>> createHttpResponseCall();

    public Call<HttpResponse<T>> createRawCall() {
        return null;
    }
}
