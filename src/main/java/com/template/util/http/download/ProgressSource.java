/*
 * Okio source wrapper that counts the bytes passing through and emits a FileInfo each time the
 * whole-number download percentage changes.
 */
package com.template.util.http.download;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {

    // 文件总长度
    long fileSize = 0;

    // 当前已读的数目
    long curReadingSize = 0;

    private int lastProgress = -1;

    private ObservableEmitter<FileInfo> emitter;

    /**
     * curReadingSize is the starting offset, so a resumed download reports progress against the
     * full total.
     */
    public ProgressSource(ObservableEmitter<FileInfo> emitter, long curReadingSize, long total, Source delegate) {
        super(delegate);
        this.emitter = emitter;
        this.curReadingSize = curReadingSize;
        this.fileSize = total;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // read() returns the number of bytes read, or -1 if this source is exhausted.
        if (bytesRead >= 0 && fileSize > 0) {
            curReadingSize += bytesRead;

            // Example: a total of 2000 and a start of 0, then a read of 512, gives 512*100/2000 =
            // 25. An unknown or zero total emits nothing.
            int progress = (int) ((curReadingSize * 100) / fileSize);
            // lastProgress starts at -1, so the first computed value is always emitted; reads that
            // leave the percentage unchanged emit nothing.
            if (lastProgress != progress) {
                emitter.onNext(new FileInfo(null, progress, false, ""));
                lastProgress = progress;
            }
        }
        return bytesRead;
    }
}
