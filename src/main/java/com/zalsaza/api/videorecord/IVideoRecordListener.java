package com.zalsaza.api.videorecord;

/**
 * Told when a recording starts, progresses and stops (each with whether it succeeded).
 */
public interface IVideoRecordListener {
    void onStart(boolean success);

    void onProgress(float progress);

    void onStop(boolean success);
}
