package com.zalsaza.svplayer;

/**
 * A span of a clip's timeline, start and end in µs.
 */
public class TimeRange {
    public long mStartDts;
    public long mEndDts;

    public TimeRange() {
    }

    public TimeRange(long startDts, long endDts) {
        mStartDts = startDts;
        mEndDts = endDts;
    }

    @Override
    public String toString() {
        return "[" + mStartDts + ", " + mEndDts + "]";
    }
}
