/*
 * Implements VideoExporter by forwarding paths, encode options, bitrate settings, time range,
 * filter config and listeners to one MediaTranscoder created in the no-argument constructor. The
 * full constructor chains to that constructor and then sets source and destination paths and
 * encode options on the same instance. Both startExport and transcode start work through the
 * transcoder's transcode call, while cancel and release forward or clear state on it. The filter
 * session is held apart from the transcoder and is created lazily on first request.
 */
package com.zalsaza.api.transcode;

import android.content.Context;

import com.zalsaza.api.videorecord.SampleListener;
import com.zalsaza.filter.VideoFilter;
import com.zalsaza.gpuimagefilter.base.PlayerFilterSessionWrapper;
import com.zalsaza.transcode.MediaTranscoder;

public class VideoTranscoder implements VideoExporter {

    MediaTranscoder transcoder;
    private PlayerFilterSessionWrapper filterSession;

    public VideoTranscoder() {
        transcoder = new MediaTranscoder();
    }

    /**
     * An export of srcPath to dstPath through the filter's sound mix and this transcoder's
     * filter session.
     */
    public VideoTranscoder(Context context, String srcPath, String dstPath, VideoFilter filter, boolean hardEncode, boolean noAudio, String faceModelPath) {
        // Must run first so transcoder exists before the setters below dereference it.
        this();
        transcoder.setPath(srcPath, dstPath);
        transcoder.setEncodeOptions(hardEncode, noAudio, faceModelPath);
    }

    public void setBitrateMode(int mode) {
        transcoder.setBitrateMode(mode);
    }

    /**
     * @param bitrateKbps kbit/s
     */
    public void setBitrate(float bitrateKbps) {
        transcoder.setBitrate(bitrateKbps);
    }

    public void setMediaInfoRequireListener(SampleListener listener) {
        transcoder.setSampleListener(listener);
    }

    public void setFilterConfig(String filterConfig) {
        transcoder.setFilterConfig(filterConfig);
    }

    public PlayerFilterSessionWrapper getFilterSession() {
        // Created on the first call; every later call returns that same instance.
        if (filterSession == null) {
            filterSession = new PlayerFilterSessionWrapper();
        }
        return filterSession;
    }

    public void startExport() {
        transcoder.transcode();
    }

    @Override
    public void cancel() {
        transcoder.cancel();
    }

    @Override
    public void release() {
        // Only clears the transcoder's listener; it does not call cancel, which stays a separate
        // step.
        transcoder.setMediaListener(null);
    }

    @Override
    public void setMediaListener(TranscodeListener listener) {
        transcoder.setMediaListener(listener);
    }

    public void setTimeRange(double start, double end) {
        transcoder.setTimeRange(start, end);
    }

    public void setPath(String inputPath, String outputPath) {
        transcoder.setPath(inputPath, outputPath);
    }

    /**
     * Same effect as startExport: both delegate to the transcoder's transcode.
     */
    public void transcode() {
        transcoder.transcode();
    }
}
