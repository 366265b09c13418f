/*
 * Lets a request opt into gzip by carrying a custom encoding header. That header's value is moved
 * into Accept-Encoding before sending, and a gzip response is then decompressed here. The response
 * is rebuilt around the original request, so later code sees the headers it set.
 */
package com.template.common.network.intercepter;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

/**
 * 支持gzip压缩数据传输
 */
public final class GzipInterceptor implements Interceptor {
    private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    private static final String ENCODING_GZIP = "gzip";
    private static final String HEADER_CONTENT_LENGTH = "Content-Length";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String HEADER_CUSTOM_ENCODING = "Biugo-Encoding";

    @Override public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // accept custom encoding header
        Request.Builder builder = originalRequest.newBuilder();
        // Without the custom header, the request goes out with its headers unchanged and the
        // response body is passed through as is.
        String encoding = originalRequest.header(HEADER_CUSTOM_ENCODING);
        boolean transparentGzip = false;
        if (encoding != null) {
            transparentGzip = true;
            builder.header(HEADER_ACCEPT_ENCODING, encoding).removeHeader(HEADER_CUSTOM_ENCODING);
        }

        Response response = chain.proceed(builder.build());
        Response.Builder responseBuilder =response.newBuilder().request(originalRequest);
        // Decompresses only when the request opted in, the server answered with gzip, and the
        // response has a body. HEAD requests and bodiless statuses have none.
        if (transparentGzip && ENCODING_GZIP.equalsIgnoreCase(response.header(HEADER_CONTENT_ENCODING))
                && HttpHeaders.hasBody(response)) {
            GzipSource responseBody = new GzipSource(response.body().source());
            // Content-Encoding and Content-Length describe the compressed bytes, so both are
            // dropped and the new body reports length -1, meaning unknown.
            Headers strippedHeaders = response.headers().newBuilder().removeAll(HEADER_CONTENT_ENCODING)
                    .removeAll(HEADER_CONTENT_LENGTH).build();
            responseBuilder.headers(strippedHeaders);
            String contentType = response.header(HEADER_CONTENT_TYPE);
            responseBuilder.body(new RealResponseBody(contentType, -1L, Okio.buffer(responseBody)));
        }
        return responseBuilder.build();
    }
}
