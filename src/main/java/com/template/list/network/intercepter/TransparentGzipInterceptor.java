/*
 * Lets a caller ask for compressed responses by setting a Biugo-Encoding header. Its value is
 * moved into Accept-Encoding before the request goes on. When that header was set, the response
 * says gzip and it has a body, the body is decompressed as it is read through GzipSource.
 * Content-Encoding and Content-Length are dropped because they describe the compressed bytes.
 * Without Biugo-Encoding, the response passes through with only its request reset.
 */
package com.template.list.network.intercepter;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

public final class TransparentGzipInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String acceptEncoding = request.header("Biugo-Encoding");
        boolean transparentGzip = acceptEncoding != null;
        if (transparentGzip) {
            builder.header("Accept-Encoding", acceptEncoding).removeHeader("Biugo-Encoding");
        }

        Response originalResponse = chain.proceed(builder.build());
        // The response is tied to the caller's request, which still carries Biugo-Encoding, not
        // the rewritten one sent on.
        Response.Builder responseBuilder = originalResponse.newBuilder().request(request);

        if (transparentGzip && "gzip".equalsIgnoreCase(originalResponse.header("Content-Encoding"))
                && HttpHeaders.hasBody(originalResponse)) {
           GzipSource responseBody = new  GzipSource(originalResponse.body().source());
            Headers strippedHeaders = originalResponse.headers().newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build();
            responseBuilder.headers(strippedHeaders);
            String contentType = originalResponse.header("Content-Type");
            // -1 marks the length as unknown, because the decompressed size is only known after
            // reading it all.
            responseBuilder.body(new RealResponseBody(contentType, -1L, Okio.buffer(responseBody)));
        }

        return responseBuilder.build();
    }

}
