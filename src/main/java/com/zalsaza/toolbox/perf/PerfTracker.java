package com.zalsaza.toolbox.perf;

import android.util.SparseArray;

import com.zalsaza.toolbox.log.Logger;

/**
 * Times the steps of starting the camera, by step number: markStart and markEnd log the time
 * a step took, recordTime logs the time since its start.
 */
public class PerfTracker {
    private static final PerfTracker sInstance = new PerfTracker();
    private final SparseArray<Long> mStarts = new SparseArray<>();

    public static PerfTracker getInstance() {
        return sInstance;
    }

    public synchronized void markStart(int step, long timeMs) {
        mStarts.put(step, timeMs);
    }

    public synchronized void markEnd(int step, long timeMs) {
        Long start = mStarts.get(step);
        mStarts.remove(step);
        if (start != null) {
            Logger.info("PerfTracker", "step " + step + " cost " + (timeMs - start) + "ms");
        }
    }

    public synchronized void recordTime(int step, long timeMs) {
        Long start = mStarts.get(step);
        if (start != null) {
            Logger.info("PerfTracker", "step " + step + " at " + (timeMs - start) + "ms");
        }
    }
}
