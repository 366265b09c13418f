/*
 * Reports the milliseconds elapsed since it was built, on elapsedRealtime, a clock that includes
 * time spent in deep sleep.
 */
package com.zalsaza.toolbox.time;

import android.os.SystemClock;

/**
 * Milliseconds since it was made.
 */
public class StopWatch {
    private final long mStart = SystemClock.elapsedRealtime();

    public long elapsed() {
        return SystemClock.elapsedRealtime() - mStart;
    }
}
