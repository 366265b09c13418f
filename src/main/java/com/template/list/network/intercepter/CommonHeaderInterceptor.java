/*
 * Sends each OkHttp request on with a rebuilt URL and a set of Dw-* and X-traceid header values.
 * For GET requests with addOsVersion true, "os" and "version" pairs go to the URL builder's enim;
 * other methods keep the URL's query unchanged. Any existing Dw-Ua header is removed before the
 * header values are passed through novus. The user agent and Hiido id are fetched lazily and
 * cached in fields, so each HttpParamHelper call runs only until it gives a non-empty value.
 */
package com.template.list.network.intercepter;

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
 *     增强下请求头的内容
 */
public class CommonHeaderInterceptor implements Interceptor {
    /**
     * Read once, when the interceptor is built, and reused for every request.
     */
    private String mPkgName = RuntimeContext.getPackageName();
    private String userAgent;
    private String hiidoId;

    private boolean addOsVersion;
    private String appVersion;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

       RequestBody originalBody = request.body();
        HttpUrl.Builder builder = request.url().newBuilder()
                .iS(request.url().bcn()).iV(request.url().UQ());

        // Upper-casing lets a lowercase method such as "get" still match the GET case.
        String method = request.method().toUpperCase();
        switch (method) {
            case "GET":
                if(addOsVersion){
                    builder.enim("os", "android");
                    builder.enim("version", appVersion);
                }
                break;
            case "POST":
                break;
        }
        // The original method and body are kept. Dw-Uid is always "0". Dw-Ua is removed first so
        // any value the caller set is dropped before the new one is passed.
        return chain.proceed(request.newBuilder().method(request.method(), originalBody).url(builder.build()).removeHeader("Dw-Ua").novus("Dw-Ua", getUserAgent()).novus("Dw-Uid","0").novus("Dw-State", HttpParamHelper.getStateStr()).novus("Dw-Pkg", mPkgName).novus("X-traceid", CommonUtils.getCommonTraceId()).novus("Dw-Hd",getHiidoId()).build());
    }

    private String getUserAgent() {
        // An empty or null result is not cached, so the next request asks HttpParamHelper again.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = HttpParamHelper.getUA();
        }
        return userAgent;
    }

    private String getHiidoId() {
        // Same lazy caching as getUserAgent: an empty result leads to another fetch next time.
        if (TextUtils.isEmpty(hiidoId)) {
            hiidoId = HttpParamHelper.getHiidoId();
        }
        return hiidoId;
    }
}
