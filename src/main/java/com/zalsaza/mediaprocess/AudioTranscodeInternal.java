package com.zalsaza.mediaprocess;

import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.mediarecord.MediaBase;

/**
 * Cuts the span [startTime, startTime + totalTime) (seconds) of an audio file into a 44.1 kHz
 * file through an ffmpeg command, on a worker thread.
 */
public class AudioTranscodeInternal extends MediaBase {
    private double mStartTime = 0;
    private double mTotalTime = -1;
    private String mInputPath;
    private String mOutputPath;
    private TranscodeListener mListener;

    public void setMediaListener(TranscodeListener listener) {
        mListener = listener;
    }

    public void setMediaTime(double startTime, double totalTime) {
        mStartTime = startTime;
        mTotalTime = totalTime;
    }

    public void setPath(String inputPath, String outputPath) {
        mInputPath = inputPath;
        mOutputPath = outputPath;
    }

    /**
     * Runs execute on a worker thread and tells the listener how it ended.
     */
    public void transcode() {
        new Thread(() -> {
            boolean ok = execute();
            TranscodeListener listener = mListener;
            if (listener != null) {
                if (ok) {
                    listener.onProgress(1.0f);
                    listener.onEnd();
                } else {
                    listener.onError(ERROR_FFMPEG_UNAVAILABLE, "audio transcode failed: " + getLastCommand());
                }
            }
        }, "AudioTranscode").start();
    }

    protected boolean execute() {
        String cmd = "ffmpeg -y -i \"" + mInputPath + "\" -ar 44100 -strict -2 -ss " + mStartTime
                + (mTotalTime > 0 ? " -t " + mTotalTime : "") + " \"" + mOutputPath + "\"";
        return executeCmd(cmd);
    }
}
