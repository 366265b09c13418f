package com.zalsaza.api.transcode;

import com.zalsaza.ffmpeg.FfmpegRunner;

/**
 * Stand-in for the engine's frame grabber (native ffmpeg, which no registry serves): the job
 * becomes an ffmpeg command writing numbered JPEGs, which cannot run here, so the listener
 * hears onError.
 */
public class FrameExtractor {
    private TranscodeListener mListener;
    private String mVideoPath;
    private String mOutputDir;
    private String mPrefix = "";
    private int mFrameRate = 1;
    private int mWidth;
    private int mHeight;
    private int mQuality = 90;

    public void setMediaListener(TranscodeListener listener) {
        mListener = listener;
    }

    public void setPath(String videoPath, String outputDir) {
        mVideoPath = videoPath;
        mOutputDir = outputDir;
    }

    public void setFilePrefix(String prefix) {
        mPrefix = prefix;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setQuality(int quality) {
        mQuality = quality;
    }

    /**
     * Extracts the frames between startMs and endMs.
     */
    public void start(int startMs, int endMs) {
        String cmd = "ffmpeg -y -ss " + startMs / 1000.0 + " -t " + (endMs - startMs) / 1000.0 + " -i \"" + mVideoPath
                + "\" -r " + mFrameRate + " -s " + mWidth + "x" + mHeight + " -q:v " + (31 - mQuality * 30 / 100)
                + " \"" + mOutputDir + "/" + mPrefix + "%d.jpg\"";
        boolean ok = new FfmpegRunner().executeCmd(cmd);
        TranscodeListener listener = mListener;
        if (listener != null) {
            if (ok) {
                listener.onEnd();
            } else {
                listener.onError(-1, "frame extraction is not available");
            }
        }
    }

    public void release() {
        mListener = null;
    }
}
