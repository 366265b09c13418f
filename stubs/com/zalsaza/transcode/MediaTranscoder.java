package com.zalsaza.transcode;

import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.api.videorecord.SampleListener;
import com.zalsaza.ffmpeg.FfmpegRunner;

import java.util.List;

/**
 * Stand-in for the engine's transcoder (it cuts and re-encodes through the native ffmpeg,
 * which no registry serves): the job is put together as an ffmpeg command and run through
 * FfmpegRunner; the listener hears its progress, then onEnd, or onError when it failed. The
 * filter config (the engine's effects, such as the watermark) is not drawn: it goes into the
 * output's comment tag.
 */
public class MediaTranscoder {
    private TranscodeListener mListener;
    private double mStart;
    private double mEnd = -1;
    private String mInputPath;
    private String mOutputPath;
    private boolean mHardEncode;
    private boolean mNoAudio;
    private int mBitrateMode;
    private float mBitrateKbps;
    private String mFilterConfig;
    private SampleListener mSampleListener;
    private volatile boolean mCancelled;
    private boolean mSoftEncode;
    private int mOutputWidth;
    private int mOutputHeight;
    private String mCrop;

    public MediaTranscoder() {
    }

    public MediaTranscoder(boolean softEncode) {
        mSoftEncode = softEncode;
    }

    public void setYyVersion(String version) {
    }

    /**
     * @param start seconds
     * @param duration seconds
     */
    public void setMediaTime(double start, double duration) {
        setTimeRange(start, start + duration);
    }

    public void setNoAudio(boolean noAudio) {
        mNoAudio = noAudio;
    }

    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setCropField(int width, int height, int x, int y) {
        mCrop = width + ":" + height + ":" + x + ":" + y;
    }

    public void release() {
        mListener = null;
    }

    public void setMediaListener(TranscodeListener listener) {
        mListener = listener;
    }

    public void setTimeRange(double start, double end) {
        mStart = start;
        mEnd = end;
    }

    public void setPath(String inputPath, String outputPath) {
        mInputPath = inputPath;
        mOutputPath = outputPath;
    }

    public void setEncodeOptions(boolean hardEncode, boolean noAudio, String faceModelPath) {
        mHardEncode = hardEncode;
        mNoAudio = noAudio;
    }

    public void setBitrateMode(int mode) {
        mBitrateMode = mode;
    }

    public void setBitrate(float bitrateKbps) {
        mBitrateKbps = bitrateKbps;
    }

    public void setSampleListener(SampleListener listener) {
        mSampleListener = listener;
    }

    public void setFilterConfig(String filterConfig) {
        mFilterConfig = filterConfig;
    }

    public void cancel() {
        mCancelled = true;
    }

    public void transcode() {
        String cmd = "ffmpeg -y -i \"" + mInputPath + "\" -ss " + mStart
                + (mEnd > mStart ? " -t " + (mEnd - mStart) : "") + (mNoAudio ? " -an" : "")
                + (mCrop != null ? " -vf crop=" + mCrop : "") + (mOutputWidth > 0 ? " -s " + mOutputWidth + "x" + mOutputHeight : "")
                + (mBitrateKbps > 0 ? " -b:v " + mBitrateKbps + "k" : "");
        List<String> args = FfmpegRunner.split(cmd);
        if (mFilterConfig != null && !mFilterConfig.isEmpty()) {
            // the effects are not drawn: the output's comment tag names them
            args.add("-metadata");
            args.add("comment=" + mFilterConfig);
        }
        args.add(mOutputPath);
        boolean ok = !mCancelled && new FfmpegRunner().execute(args, progress -> {
            TranscodeListener progressListener = mListener;
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
        });
        TranscodeListener listener = mListener;
        if (listener != null) {
            if (ok) {
                listener.onEnd();
            } else {
                listener.onError(-1, "transcode failed");
            }
        }
    }
}
