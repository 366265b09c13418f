package com.zalsaza.svplayer;

import android.media.MediaFormat;

/**
 * Told when a clip joins the compositor and when playback moves from one clip to the next.
 */
public interface MediaExtractorCompositorListener {
    void onExtractorAdd(String key, MediaExtractor extractor, MediaFormat format);

    /**
     * @param formatCurrent the clip being left
     * @param formatToSwitch the clip now read
     * @param formatNext the clip after it, or null
     * @param extractor the extractor of the clip now read
     */
    void onExtractorChanged(MediaFormat formatCurrent, MediaFormat formatToSwitch, MediaFormat formatNext,
                            MediaExtractor extractor, boolean isSwitchNow);
}
