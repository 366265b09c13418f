/*
 * Base for network repositories: a subclass supplies a base URL and a Retrofit service interface,
 * and construction builds a Retrofit instance with empty-body handling, Gson conversion and
 * RxJava2 call adapters, storing the proxy in service. ResultFunction can serve as an RxJava
 * mapping step that passes a Result through unchanged or throws ServerException when its code is
 * nonzero.
 */
package com.elbelix.template.api;

import com.template.util.GsonUtil;
import com.template.util.http.OkhttpClientMgr;
import com.template.util.http.Result;
import com.template.util.http.ServerException;
import com.template.util.retrofithttpclient.NullOnEmptyConverterFactory;

import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseDataRepository<A> {
    protected A service;

    public BaseDataRepository() {
        this(true);
    }

    public BaseDataRepository(boolean isInit) {
        // When isInit is true, getHost and getType run during construction, before subclass field
        // initialisers, so they must not depend on instance fields.
        if (isInit) {
            initRetrofit(getHost());
        }
    }

    protected abstract Class<A> getType();

    protected abstract String getHost();

    /**
     * A subclass that passes false to the constructor must call this itself before using service;
     * until then service stays null.
     */
    protected void initRetrofit(String host) {
        // Retrofit tries converter factories in the order they are added, so
        // NullOnEmptyConverterFactory sees each response body before Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.DEFAULT))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getOkHttpClient())
                .build();
        service = retrofit.create(getType());
    }

    protected OkHttpClient getOkHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(4);
    }

    public class ResultFunction<T extends Result> implements Function {
        @Override
        public Object apply(Object o) throws Exception {
            return check((T) o);
        }

        public T check(T response) throws Exception {
            checkResult(response);
            return response;
        }
    }

    private void checkResult(Result t) throws ServerException {
        // Only code 0 counts as success; for example, code 500 throws ServerException(500), which
        // RxJava delivers downstream as onError.
        if (t.code != 0) {
            throw new ServerException(t.code);
        }
    }
}
