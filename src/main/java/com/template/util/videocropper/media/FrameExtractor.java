package com.template.util.videocropper.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Takes still frames out of a video file.
 */
public class FrameExtractor {

    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
    private boolean mReady;

    public void setDataSource(String path) {
        try {
            mRetriever.setDataSource(path);
            mReady = true;
        } catch (RuntimeException e) {
            mReady = false;
        }
    }

    /**
     * The frame nearest to timeMs, scaled to width x height; null when the video can't be read.
     */
    public Bitmap getFrameAt(long timeMs, int width, int height) {
        if (!mReady) {
            return null;
        }
        Bitmap frame = mRetriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
    }

    /**
     * Frees the media reader; later calls to getFrameAt return null.
     */
    public void release() {
        mReady = false;
        try {
            mRetriever.release();
        } catch (IOException e) {
            // the reader is closed either way
        }
    }
}
