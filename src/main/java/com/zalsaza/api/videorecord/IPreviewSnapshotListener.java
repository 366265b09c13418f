package com.zalsaza.api.videorecord;

/**
 * Told how a snapshot of the preview went (status, and the file or the reason).
 */
public interface IPreviewSnapshotListener {
    void onScreenSnapshot(int status, String msg);
}
