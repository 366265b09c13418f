/*
 * Maps a MediaFormat's MIME type to the engine's codec number by exact string match, so a missing
 * or any other MIME type gives 0.
 */
package com.zalsaza.toolbox.video;

import android.media.MediaFormat;

/**
 * The engine's code for a video stream's codec: 6 H.264, 7 H.265, 0 anything else.
 */
public class VideoFormatUtil {
    public static final int VIDEO_FORMAT_UNKNOWN = 0;
    public static final int VIDEO_FORMAT_H264 = 6;
    public static final int VIDEO_FORMAT_H265 = 7;

    public static int getVideoFormat(MediaFormat format) {
        // A null format, or one without a MIME string, leaves mime null; the constant-first equals
        // calls then match neither codec and fall through to VIDEO_FORMAT_UNKNOWN.
        String mime = format == null ? null : format.getString(MediaFormat.KEY_MIME);
        if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime)) {
            return VIDEO_FORMAT_H264;
        }
        if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime)) {
            return VIDEO_FORMAT_H265;
        }
        return VIDEO_FORMAT_UNKNOWN;
    }
}
