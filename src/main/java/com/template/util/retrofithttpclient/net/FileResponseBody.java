/*
 * Wraps a download's response body so that reading through source() reports progress. The
 * forwarding source adds up the bytes read and passes the running total, with the full content
 * length, to FileCallbackObserver.onLoadingChange. Content type and length come unchanged from the
 * wrapped body.
 */
package com.template.util.retrofithttpclient.net;

import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that reports the bytes read so far to the download's callback.
 */
public final class FileResponseBody<T> extends ResponseBody {

    private final ResponseBody responseBody;
    private final FileCallbackObserver<?> callback;
    private BufferedSource bufferedSource;

    public FileResponseBody(ResponseBody responseBody, FileCallbackObserver<?> callback) {
        this.responseBody = responseBody;
        this.callback = callback;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so a second source() call gets the same stream; a new wrapper
        // would restart the count and lose bytes already buffered.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // The total is never reset, so it counts every byte from the start of the body.
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // -1 marks the end of the stream; it is passed on to the caller but neither
                // counted nor reported.
                if (read != -1) {
                    bytesRead += read;
                    if (callback != null) {
                        // Example: a 1000-byte body read as 400, 400 and 200 bytes reports (1000,
                        // 400), (1000, 800), then (1000, 1000). An unknown length arrives here as
                        // -1.
                        callback.onLoadingChange(contentLength(), bytesRead);
                    }
                }
                return read;
            }
        };
    }
}
