/*
 * Okio source wrapper that stops a download once its Rx subscriber has disposed. Before each read
 * it checks the emitter; if disposed, it cancels the OkHttp call and throws
 * CancelDownloadException, which ends the read loop as an IOException.
 */
package com.template.util.http.download;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class CancelableSource extends ForwardingSource {

    private ObservableEmitter<FileInfo> emitter;

    private Call call;

    CancelableSource(ObservableEmitter<FileInfo> emitter, Call call, Source source) {
        super(source);
        this.emitter = emitter;
        this.call = call;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // 如果外部取消订阅了，就取消网络请求并抛出异常结束任务
        if (emitter.isDisposed()) {
            call.cancel();
            throw new CancelDownloadException();
        }
        return super.read(sink, byteCount);
    }

}
