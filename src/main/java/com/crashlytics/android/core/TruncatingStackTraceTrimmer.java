/*
 * Cuts a trace longer than maxFrames down to exactly maxFrames frames, copying the first and last
 * frames of the original into a new array.
 */
package com.crashlytics.android.core;

class TruncatingStackTraceTrimmer implements StackTraceFilter {
    private final int maxFrames;

    public TruncatingStackTraceTrimmer(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    // Keeps frames from the top and the bottom of the trace, dropping the middle.
    @Override // com.crashlytics.android.core.StackTraceFilter
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= this.maxFrames) {
            return stackTrace;
        }
        int maxFrames = this.maxFrames;
        int bottomCount = maxFrames / 2;
        // With an odd limit, the top gets the extra frame. For example, maxFrames 5 on 8 frames
        // keeps indices 0-2 and 6-7.
        int topCount = maxFrames - bottomCount;
        StackTraceElement[] trimmed = new StackTraceElement[maxFrames];
        System.arraycopy(stackTrace, 0, trimmed, 0, topCount);
        System.arraycopy(stackTrace, stackTrace.length - bottomCount, trimmed, topCount, bottomCount);
        return trimmed;
    }
}
