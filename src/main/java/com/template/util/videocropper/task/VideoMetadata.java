/*
 * Immutable holder for a video's metadata. It also gives the displayed size after rotation; for
 * example, 640x480 at rotation 90 gives a real size of 480x640.
 */
package com.template.util.videocropper.task;

public class VideoMetadata {
    public final float width; // ex. 640
    public final float height; // ex. 480
    public final int rotation; // ex. 90, 270
    public final long durationMs; // ex. 1638295
    public final long bitrate; // ex. 5445864
    public final boolean isRotateWH; // ex. 640x480 + (90 || 270)

    public VideoMetadata(float width, float height, int rotation, long durationMs, long bitrate) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.durationMs = durationMs;
        this.bitrate = bitrate;
        // Only exactly 90 or 270 swaps the sides; other values, such as -90 or 450, keep the
        // stored order.
        this.isRotateWH = rotation == 90 || rotation == 270;
    }

    public float getRealWidth() {
        return isRotateWH ? height : width;
    }

    public float getRealHeight() {
        return isRotateWH ? width : height;
    }
}
