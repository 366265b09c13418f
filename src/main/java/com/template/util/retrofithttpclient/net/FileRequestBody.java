package com.template.util.retrofithttpclient.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Encapsulate the sending file body, seize and twice encapsulate the source body of the sending file
 */
public final class FileRequestBody<T> extends RequestBody {
    private RequestBody requestBody;
    private FileCallbackObserver<?> callback;

    public FileRequestBody(RequestBody requestBody, FileCallbackObserver<?> callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        // Writes into an in-memory Buffer go straight to the wrapped body and report no progress.
        if(sink instanceof Buffer) {
            requestBody.writeTo(sink);
            return;
        }
        // A new counting sink on every non-Buffer write, around the sink given, so a repeated
        // write (a retry or a redirect) reaches the new connection and counts from 0.
        BufferedSink bufferedSink = Okio.buffer(sink(sink));

        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // A length of 0 is asked for again on every write. With a 10000-byte body written
                // as 8192 and then 1808 bytes, the callback gets (10000, 8192) and then (10000,
                // 10000).
                if (contentLength == 0L) {
                    //get contentLength when first write
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                if (FileRequestBody.this.callback != null) FileRequestBody.this.callback.onLoadingChange(contentLength, bytesWritten);
            }
        };
    }

}
