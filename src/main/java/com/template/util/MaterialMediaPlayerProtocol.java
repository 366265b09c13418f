package com.template.util;

import android.graphics.Rect;

/**
 * A screen's video preview as seen by a scrolling page: it is paused while scrolled out of view
 * and resumed when it comes back.
 */
public interface MaterialMediaPlayerProtocol {
    void forceResumePreview();

    void pausePreview();

    boolean isPlaying();

    /** Fills rect with the preview's visible part; false when none of it is visible. */
    boolean getVisibleRect(Rect rect);

    boolean isScrollVisibleRect(Rect rect);
}
