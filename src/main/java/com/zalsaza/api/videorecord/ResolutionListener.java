package com.zalsaza.api.videorecord;

/**
 * Receives the result width and height when the size changes.
 */
public interface ResolutionListener {
    /**
     * @param width  integer , result_width
     * @param height integer , result_height
     */
    void onSizeChanged(int width, int height);
}
