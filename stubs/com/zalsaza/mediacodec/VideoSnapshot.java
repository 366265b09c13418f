package com.zalsaza.mediacodec;

/**
 * Stand-in for the engine's frame snapshotter (it grabs decoded frames to image files in the
 * native codec layer, which no registry serves): the folder and the snapshots per second it is
 * made for; it writes no image.
 */
public class VideoSnapshot {
    private final String mPath;
    private final float mFrequency;

    public VideoSnapshot(String path, float frequency) {
        mPath = path;
        mFrequency = frequency;
    }
}
