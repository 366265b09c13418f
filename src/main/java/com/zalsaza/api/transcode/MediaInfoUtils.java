/*
 * Thin forwarder: getMediaInfo returns whatever the transcode MediaProbe returns for the same
 * arguments.
 */
package com.zalsaza.api.transcode;

/**
 * Probes a media file (com.zalsaza.api.transcode.MediaProbe).
 */
public class MediaInfoUtils {
    public static MediaInfo getMediaInfo(String path, boolean quick) {
        return com.zalsaza.api.transcode.MediaProbe.getMediaInfo(path, quick);
    }
}
