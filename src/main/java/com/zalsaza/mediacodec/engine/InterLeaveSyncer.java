/*
 * Keeps audio and video writers interleaved by recording each stream's latest DTS, separately for
 * the input and output sides, and deriving a video-minus-audio difference whenever either is set.
 * Each writing thread gets an InterleaveStreamChecker from createStreamChecker, reports its own
 * position with setLastDts and calls check before writing. check reads the output difference
 * through getOutputDelta and sleeps while its stream is too far ahead. After setEndOfStream on one
 * stream, the other stream never waits.
 */
package com.zalsaza.mediacodec.engine;

import com.zalsaza.api.common.SampleType;
import com.zalsaza.toolbox.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Description：同步音视频实例保证音视频交替写<br>
 * <br>
 */
public class InterLeaveSyncer {
    private AtomicBoolean mEnable = new AtomicBoolean(false);
    /**
     * Threshold shared by every instance, in the units of the DTS values. A stream this far ahead
     * of the other is blocked, and waiting ends once its lead falls under a third of it (1000).
     */
    private static long sBlockInterleaveDeltaMs = 3000;

    private AtomicLong mOutputLastAudioDts = new AtomicLong(0);
    private AtomicLong mOutputLastVideoDts = new AtomicLong(0);
    /**
     * Video DTS minus audio DTS, recomputed on every setOutputLastDts call.
     */
    private AtomicLong mOutputInterleaveDelta = new AtomicLong(0);

    private AtomicLong mInputLastAudioDts = new AtomicLong(0);
    private AtomicLong mInputLastVideoDts = new AtomicLong(0);
    private AtomicLong mInputInterleaveDelta = new AtomicLong(0);

    private AtomicBoolean mAudioEndOfStream = new AtomicBoolean(false);
    private AtomicBoolean mVideoEndOfStream = new AtomicBoolean(false);

    public void enableSync(boolean enable) {
        mEnable.set(enable);
        Logger.info(this, "[mux] enableSync, enable=" + enable);
    }

    public static class InterleaveStreamChecker {
        public InterLeaveSyncer mSyncer = null;
        private SampleType mSampleType;
        /**
         * Set by setLastDts and used to measure how far this stream has moved through the
         * fast-path window.
         */
        private long mLastPassedDts = 0;
        private long mFastPathDuation = 0;
        private long mFastPathDtsBegin = 0;
        private boolean mStoped = false;

        public InterleaveStreamChecker(InterLeaveSyncer interLeaveSyncer, SampleType sampleType) {
            mSyncer = interLeaveSyncer;
            mSampleType = sampleType;
        }

        public void stop() {
            mStoped = true;
        }

        public void check() {
            if (!mSyncer.mEnable.get()) {
                return;
            }

            // Fast path: skips reading shared state while this stream has moved less than
            // mFastPathDuation since the window began. A window that began at DTS 0 is never used,
            // because a begin of 0 means no window.
            if (mFastPathDtsBegin != 0 && mFastPathDuation != 0
                    && (Math.abs(mLastPassedDts - mFastPathDtsBegin) < mFastPathDuation)) {
                return;
            }

            // Positive means this stream is ahead of the other.
            long delta = mSyncer.getOutputDelta(mSampleType);

            if (delta < sBlockInterleaveDeltaMs && delta >= 0) {
                // The window is the remaining headroom: a delta of 1000 gives 2000 of DTS before
                // the next real check.
                mFastPathDuation = sBlockInterleaveDeltaMs - delta;
                mFastPathDtsBegin = mLastPassedDts;
                Logger.info(this, "[mux] InterleaveStreamCheck passed, delta=" + delta + " sampleType=" + mSampleType);
                return;
            } else if (delta >= sBlockInterleaveDeltaMs) {
                // Sleeps at most 11 times for 20 ms each (index 0 through 10). It stops early when
                // the lead drops below 1000, sync is disabled, stop is called or the thread is
                // interrupted. On interrupt the flag is restored so callers still see it. The
                // window is then cleared so the next call checks again.
                int index = 0;
                while (true) {
                    try {
                        Thread.sleep(20);
                        Logger.info(this, "[mux] InterleaveStreamCheck sleep" + " sampleType=" + mSampleType);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    delta = mSyncer.getOutputDelta(mSampleType);
                    if (delta < sBlockInterleaveDeltaMs / 3) {
                        break;
                    }
                    if (index >= 10 || !mSyncer.mEnable.get() || mStoped) {
                        break;
                    }
                    index++;
                }
                mFastPathDuation = 0;
                mFastPathDtsBegin = 0;
                return;
            } else if (delta < 0) {
                Logger.info(this, "[mux] InterleaveStreamCheck slow" + " sampleType=" + mSampleType);
                mFastPathDuation = sBlockInterleaveDeltaMs;
                mFastPathDtsBegin = mLastPassedDts;
            }
        }

        public void setLastDts(long lastDts) {
            mLastPassedDts = lastDts;
        }
    }

    public InterleaveStreamChecker createStreamChecker(SampleType sampleType) {
        return new InterleaveStreamChecker(this, sampleType);
    }

    public long getOutputDelta(SampleType sampleType) {
        // Returned when the other stream has ended; being negative, it never makes check block.
        long ret = -100000;
        if (sampleType == SampleType.AUDIO) {
            if (!mVideoEndOfStream.get()) {
                // For audio the sign is flipped, so each stream reads a positive value when it is
                // ahead.
                ret = 0 - mOutputInterleaveDelta.get();
            }
        } else {
            if (!mAudioEndOfStream.get()) {
                ret = mOutputInterleaveDelta.get();
            }
        }

        return ret;
    }

    /**
     * Same sign rules and end-of-stream value as getOutputDelta, applied to the input-side
     * difference.
     */
    public long getInputDelta(SampleType sampleType) {
        long ret = -100000;
        if (sampleType == SampleType.AUDIO) {
            if (!mVideoEndOfStream.get()) {
                ret = 0 - mInputInterleaveDelta.get();
            }
        } else {
            if (!mAudioEndOfStream.get()) {
                ret = mInputInterleaveDelta.get();
            }
        }

        return ret;
    }

    public void setEndOfStream(SampleType sampleType) {
        if (sampleType == SampleType.AUDIO) {
            mAudioEndOfStream.set(true);
        } else if (sampleType == SampleType.VIDEO) {
            mVideoEndOfStream.set(true);
        }
    }

    public void setOutputLastDts(SampleType sampleType, long dts) {
        if (sampleType == SampleType.AUDIO) {
            mOutputLastAudioDts.set(dts);
        } else if (sampleType == SampleType.VIDEO) {
            mOutputLastVideoDts.set(dts);
        }

        // Example: audio at 5000 and video at 2000 gives -3000, so getOutputDelta(AUDIO) returns
        // 3000 and the audio checker waits.
        mOutputInterleaveDelta.set(mOutputLastVideoDts.get() - mOutputLastAudioDts.get());
    }

    public void setInputLastDts(SampleType sampleType, long dts) {
        if (sampleType == SampleType.AUDIO) {
            mInputLastAudioDts.set(dts);
        } else if (sampleType == SampleType.VIDEO) {
            mInputLastVideoDts.set(dts);
        }

        mInputInterleaveDelta.set(mInputLastVideoDts.get() - mInputLastAudioDts.get());
    }

}
