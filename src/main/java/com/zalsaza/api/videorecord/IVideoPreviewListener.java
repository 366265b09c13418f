package com.zalsaza.api.videorecord;

/**
 * Told when the camera preview starts.
 */
public interface IVideoPreviewListener {
    void onStart();
}
