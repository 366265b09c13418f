/*
 * Builds a Retrofit proxy of the subclass's interface type A at construction and keeps it in
 * service. The subclass supplies the address group and the interface class, and
 * UrlProvider.getBaseUrl picks the base URL for the environment. Responses pass through the
 * converter chain and an RxJava2 call adapter. ResultMapper can sit in an Rx chain to turn a
 * result whose code is not zero into a ServerException.
 */
package com.template.common.network.api;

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

public abstract class RetrofitService<A> {

    protected A service;

    public RetrofitService() {
        this(true);
    }

    /**
     * getUrlProvider and getType run inside this constructor, before the subclass's own field
     * initializers and constructor body, so they must not depend on subclass instance fields.
     */
    public RetrofitService(boolean quickSupport) {
        createService(getUrlProvider().getBaseUrl());
    }

    protected void createService(String baseUrl) {
        // Retrofit asks converter factories in the order they were added and uses the first one
        // that returns a converter. Gson accepts any type, so any factory placed after it would
        // never be reached.
        service = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(MetricsConverterFactory.INSTANCE)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.DEFAULT))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getOkHttpClient())
                .build().create(getType());
    }

    //获取请求地址提供类
    abstract protected UrlProvider getUrlProvider();


    //获取service接口类型
    abstract protected Class<A> getType();

    protected OkHttpClient getOkHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(4);
    }



    /**
     * 检查返回结果中的code，把有错误的结果过滤掉
     */
    public class ResultMapper<T extends Result> implements Function {
        RetrofitService service = RetrofitService.this;

        @Override
        public Object apply(Object o) throws Exception {
            return mapResult((T) o);
        }

        /**
         * 检查Result中的Code，如果不为0抛出异常
         */
        public T mapResult(T result) throws Exception {
            service.checkResult(result);
            return result;
        }

    }


    /**
     * Code 0 means success. Any other value, negative ones included, is thrown as a
     * ServerException carrying that code, which ends an Rx stream with onError.
     */
    private void checkResult(Result result) throws ServerException {
        if (result.code != 0) {
            throw new ServerException(result.code);
        }

    }
}
