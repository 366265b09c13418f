package com.zalsaza.mediafilters;

/**
 * What the filters of one recording or export share: the encoder's output size and the monitor
 * that follows the stream's progress.
 */
public class MediaFilterContext {
    public static class VideoEncoderConfig {
        private final int mEncodeWidth;
        private final int mEncodeHeight;

        public VideoEncoderConfig(int encodeWidth, int encodeHeight) {
            mEncodeWidth = encodeWidth;
            mEncodeHeight = encodeHeight;
        }

        public int getEncodeWidth() {
            return mEncodeWidth;
        }

        public int getEncodeHeight() {
            return mEncodeHeight;
        }
    }

    /**
     * Counts the frames put out per stream and whether each stream ended.
     */
    public static class StateMonitor {
        private final long[] mFrames = new long[2];
        private final long[] mLastPts = new long[2];
        private final boolean[] mEnded = new boolean[2];

        public synchronized void onFrameOutput(int stream, long ptsMs) {
            mFrames[stream]++;
            mLastPts[stream] = ptsMs;
        }

        public synchronized void onStreamEnd(int stream) {
            mEnded[stream] = true;
        }
    }

    public final StateMonitor mStateMonitor = new StateMonitor();
    private final VideoEncoderConfig mVideoEncoderConfig;

    public MediaFilterContext(VideoEncoderConfig videoEncoderConfig) {
        mVideoEncoderConfig = videoEncoderConfig;
    }

    public VideoEncoderConfig getVideoEncoderConfig() {
        return mVideoEncoderConfig;
    }
}
