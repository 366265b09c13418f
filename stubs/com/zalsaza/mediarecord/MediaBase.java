package com.zalsaza.mediarecord;

import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.ffmpeg.FfmpegRunner;

/**
 * Stand-in for the engine's ffmpeg job base (it runs ffmpeg commands in the native library,
 * which no registry serves): it keeps the listener and the last command and runs the command
 * through FfmpegRunner; the listener hears its progress, then onEnd, or onError when it failed.
 */
public class MediaBase {
    public static final int ERROR_FFMPEG_UNAVAILABLE = -1;

    private volatile TranscodeListener mListener;
    private volatile String mLastCommand = "";
    private volatile boolean mCancelled;

    public void setMediaListener(TranscodeListener listener) {
        mListener = listener;
    }

    public String getLastCommand() {
        return mLastCommand;
    }

    /**
     * Runs the command; the listener hears its progress (0 to 1), then onEnd when it succeeded,
     * else onError.
     */
    public boolean executeCmd(String cmd) {
        mLastCommand = cmd;
        boolean ok = !mCancelled && new FfmpegRunner().executeCmd(cmd, progress -> {
            TranscodeListener listener = mListener;
            if (listener != null) {
                listener.onProgress(progress);
            }
        });
        TranscodeListener listener = mListener;
        if (listener != null) {
            if (ok) {
                listener.onEnd();
            } else {
                listener.onError(ERROR_FFMPEG_UNAVAILABLE, mCancelled ? "cancelled" : "ffmpeg failed");
            }
        }
        return ok;
    }

    public void cancel() {
        mCancelled = true;
    }

    public void release() {
        mListener = null;
    }
}
