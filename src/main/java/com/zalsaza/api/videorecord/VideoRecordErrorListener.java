/*
 * Callback reporting a video recording error as an integer code and detail text.
 */
package com.zalsaza.api.videorecord;

public interface VideoRecordErrorListener {
    void onVideoRecordError(int code, String detail);
}
