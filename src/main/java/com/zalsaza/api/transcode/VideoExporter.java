package com.zalsaza.api.transcode;

/**
 * A running export that can be stopped and freed.
 */
public interface VideoExporter {
    void setMediaListener(TranscodeListener listener);

    void cancel();

    void release();
}
