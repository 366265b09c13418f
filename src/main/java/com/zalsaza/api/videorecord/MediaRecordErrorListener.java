package com.zalsaza.api.videorecord;

/**
 * Told of a recording error (its kind and message).
 */
public interface MediaRecordErrorListener {
    void onVideoRecordError(int errorType, String msg);
}
