package com.zalsaza.api.transcode;

/**
 * Called by a player view when playback reaches its end (the face mesh avatar callback).
 */
public interface FaceMeshAvatarCallBack {
    void onPlayEnd();
}
