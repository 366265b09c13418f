/*
 * Delegates to the transcode MediaProbe and returns its MediaInfo, or its null, unchanged.
 */
package com.zalsaza.api.process;

import com.zalsaza.api.transcode.MediaInfo;

/**
 * Probes a media file (com.zalsaza.api.transcode.MediaProbe).
 */
public class MediaProbe {
    public static MediaInfo getMediaInfo(String path, boolean quick) {
        return com.zalsaza.api.transcode.MediaProbe.getMediaInfo(path, quick);
    }
}
