/*
 * Callback receiving one captured bitmap with its file name and frame index.
 */
package com.zalsaza.api.transcode;

import android.graphics.Bitmap;

public interface SnapshotCallback {
    void onSnapshot(Bitmap bitmap , String fileName, int frameIndex);
}
