/*
 * Rewrites every outgoing request to carry a fixed set of Dw- headers and a trace id. When
 * enabled, GET requests also get os and version query parameters. The version and package name are
 * read once when the interceptor is built, while the user agent and id are fetched lazily and
 * cached per instance.
 */
package com.template.common.network.intercepter;

import android.text.TextUtils;

import com.template.util.CommonUtils;
import com.template.util.RuntimeContext;
import com.template.util.http.HttpParamHelper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *
 * 统一添加http header的拦截器
 *
 */
public class HeaderInterceptor implements Interceptor {
    private String appVersion = RuntimeContext.getVersion();

    private String mPkgName = RuntimeContext.getPackageName();
    private String cachedUserAgent;
    private String cachedHiidoId;
    /**
     * Set by the constructor. Only GET requests are affected; POST and other methods keep their
     * URL.
     */
    private boolean appendCommonParams = false;

    private static final String OS = "android";


    public HeaderInterceptor(boolean appendCommonParams) {
        this.appendCommonParams = appendCommonParams;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        RequestBody body = original.body();
        //构造HttpUrl对象
        HttpUrl.Builder httpBuilder = original.url().newBuilder()
                .scheme(original.url().scheme())
                .host(original.url().host());
        // Parameters are appended, not replaced, so a GET that already has os or version ends up
        // with both values.
        switch (original.method().toUpperCase()) {
            case "GET":
                //GET请求添加公共参数
                if (appendCommonParams) {
                    httpBuilder.addQueryParameter("os", OS);
                    httpBuilder.addQueryParameter("version", appVersion);
                }
                break;
            case "POST":
                break;
            default:
                break;
        }

        // Only Dw-Ua is removed before being added; the other headers use addHeader, so a request
        // that already carries one of them sends it twice. Dw-Uid is always "0", and the trace id
        // is fetched anew for each request.
        Request request= builder.method(original.method(), body).url(httpBuilder.build())
                .removeHeader("Dw-Ua")
                .addHeader("Dw-Ua", getUserAgent())
                .addHeader("Dw-Uid", "0")
                .addHeader("Dw-State", HttpParamHelper.getStateStr())
                .addHeader("Dw-Pkg", mPkgName)
                .addHeader("X-traceid", CommonUtils.getCommonTraceId())
                .addHeader("Dw-Hd", getHiidoId())
                .build();
        return chain.proceed(request);
    }

    private String getUserAgent() {
        // The lookup is retried while the cached value is empty, so an empty result is fetched
        // again on the next request instead of being kept.
        if (TextUtils.isEmpty(cachedUserAgent)) {
            cachedUserAgent = HttpParamHelper.getUA();
        }
        return cachedUserAgent;
    }

    private String getHiidoId() {
        if (TextUtils.isEmpty(cachedHiidoId)) {
            cachedHiidoId = HttpParamHelper.getHiidoId();
        }
        return cachedHiidoId;
    }
}
