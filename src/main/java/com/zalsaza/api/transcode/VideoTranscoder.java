package com.zalsaza.api.transcode;

import com.zalsaza.transcode.MediaTranscoder;

/**
 * Each call forwards unchanged to the MediaTranscoder this instance creates, which decides how
 * null or out-of-range arguments are handled.
 */
public class VideoTranscoder {

    MediaTranscoder transcoder;

    public VideoTranscoder() {
        transcoder = new MediaTranscoder();
    }

    public void setMediaListener(TranscodeListener listener) {
        transcoder.setMediaListener(listener);
    }

    /**
     * Start and end pass through unchecked; no ordering between them is enforced here.
     */
    public void setTimeRange(double start, double end) {
        transcoder.setTimeRange(start, end);
    }

    public void setPath(String inputPath, String outputPath) {
        transcoder.setPath(inputPath, outputPath);
    }

    public void transcode() {
        transcoder.transcode();
    }
}
