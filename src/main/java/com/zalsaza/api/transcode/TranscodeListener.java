/*
 * Callback for transcode progress percent, error codes with details, end, and keyed extra info.
 */
package com.zalsaza.api.transcode;

public interface TranscodeListener {
    void onProgress(float percent);
    void onError(int error, String details);
    void onEnd();
    void onExtraInfo(int  key, String extra);
}
