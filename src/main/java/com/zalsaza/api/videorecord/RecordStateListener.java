package com.zalsaza.api.videorecord;

/**
 * Start and stop report success as booleans, and progress is reported as a float.
 */
public interface RecordStateListener {
    /**
     * @param result indicate record start result
     */
    void onStart(boolean result);

    /**
     * @param result indicate record stop result.
     */
    void onStop(boolean result);

    /**
     * @param progress duration progress
     */
    void onProgress(float progress);
}
