/*
 * Reports the milliseconds elapsed since construction on the elapsedRealtime clock, which keeps
 * counting through deep sleep.
 */
package com.zalsaza.toolbox.perf;

import android.os.SystemClock;

/**
 * Milliseconds since it was made.
 */
public class StopWatch {
    private final long mStart = SystemClock.elapsedRealtime();

    public long getElapsed() {
        return SystemClock.elapsedRealtime() - mStart;
    }
}
