/*
 * getVideoInfo forwards to MediaProbe.getMediaInfo with the same path and quick flag.
 */
package com.zalsaza.api.transcode;

/**
 * Probes a media file (com.zalsaza.api.transcode.MediaProbe).
 */
public class VideoInfoProvider {
    public static MediaInfo getVideoInfo(String path, boolean quick) {
        return com.zalsaza.api.transcode.MediaProbe.getMediaInfo(path, quick);
    }
}
