/*
 * Builds a MediaInfo for a file path in two passes. getMediaInfo first reads size, rotation,
 * duration and bit rate through MediaMetadataRetriever, and parseInt turns each missing or
 * non-numeric value into 0. Unless quick is set, readCodecs then scans the tracks with
 * MediaExtractor to fill in the codec names and the frame rate. A failure in the first pass
 * returns null. A failure in the second pass is only logged and leaves the names empty.
 */
package com.zalsaza.api.transcode;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.zalsaza.toolbox.log.Logger;

import java.io.File;

/**
 * Reads the facts of a media file through the platform's metadata retriever and extractor.
 */
public class MediaProbe {
    private static final String TAG = "MediaProbe";

    /**
     * @param quick skip the stream scan for codec names
     * @return null when the file is missing or cannot be read
     */
    public static MediaInfo getMediaInfo(String path, boolean quick) {
        // A null path, a missing file or a directory returns null before any platform object is
        // created.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaInfo info = new MediaInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // The retriever reports milliseconds, and dividing by 1000.0 keeps the fraction, e.g.
            // "2500" gives 2.5 seconds.
            info.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
            // Bit rate also goes through the int parser, so a value above Integer.MAX_VALUE fails
            // to parse and becomes 0.
            info.bitRate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (RuntimeException e) {
            Logger.error(TAG, "probe " + path + " failed: " + e.getMessage());
            return null;
        } finally {
            // Release runs after success and after failure alike; any exception it throws is
            // swallowed, so it cannot replace the result or the null.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
        if (!quick) {
            readCodecs(path, info);
        }
        return info;
    }

    private static void readCodecs(String path, MediaInfo info) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                // Only the first video track and the first audio track count; a later track of a
                // kind whose name is already set is skipped.
                if (mime.startsWith("video/") && info.videoCodecName.isEmpty()) {
                    info.videoCodecName = codecName(mime);
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        info.frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                } else if (mime.startsWith("audio/") && info.audioCodecName.isEmpty()) {
                    info.audioCodecName = codecName(mime);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "read streams of " + path + " failed: " + e.getMessage());
        } finally {
            // Released in finally, so the extractor is freed even when setDataSource or a track
            // read throws.
            extractor.release();
        }
    }

    /**
     * The short codec name of a MIME type, e.g. "video/avc" gives "h264".
     */
    static String codecName(String mime) {
        switch (mime) {
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                return "h264";
            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                return "hevc";
            case MediaFormat.MIMETYPE_VIDEO_MPEG4:
                return "mpeg4";
            case MediaFormat.MIMETYPE_AUDIO_AAC:
                return "aac";
            case MediaFormat.MIMETYPE_AUDIO_MPEG:
                return "mp3";
            default:
                // Unlisted types keep the text after the slash, e.g. "audio/opus" gives "opus". A
                // type without a slash makes indexOf return -1, so the whole string is returned.
                return mime.substring(mime.indexOf('/') + 1);
        }
    }

    private static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
