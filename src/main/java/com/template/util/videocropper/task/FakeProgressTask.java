/*
 * Moves a simulated progress value from a minimum to a maximum on its own background looper and
 * reports each step to a listener. setParams fixes the range, step and delay per tick, and resets
 * progress to the minimum. start creates the worker thread on its first call and posts a tick.
 * Each tick sleeps, adds one step, clamps to the maximum, reports, and posts itself again. start
 * and stop both bump a generation counter, so a tick that is already sleeping drops its result.
 * The listener runs on the worker thread.
 */
package com.template.util.videocropper.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 模拟的假进度
 */
public class FakeProgressTask {

    private Handler workHandler;
    private HandlerThread workThread;
    private OnFakeProgressListener listener;

    private int minProgress;
    private int maxProgress;
    private int currProgress;
    private int stepProgress;
    private int singleTimeMs;
    /**
     * Bumped by start and stop. A tick reads it before and after its sleep to learn whether it was
     * cancelled or replaced by a newer tick while it slept.
     */
    private volatile int tickGeneration;
    /**
     * A zero-length array used only as a monitor. It guards the parameters, the generation bumps
     * with their handler calls, and the listener call.
     */
    private final byte[] lock = new byte[0];

    public void setParams(
            int minProgress,
            int maxProgress,
            int stepProgress,
            int totalTimeMs) {
        synchronized (lock) {
            this.minProgress = minProgress;
            this.maxProgress = maxProgress;
            this.stepProgress = stepProgress;
            this.currProgress = minProgress;
            // Time per tick covers one step of progress. Example: 3000 ms over 0..100 with step 1
            // gives 30 ms per tick. maxProgress must differ from minProgress, or the integer division
            // throws ArithmeticException.
            this.singleTimeMs = (int) ((long) totalTimeMs * stepProgress / (maxProgress - minProgress));
        }
    }

    public void setOnFakeProgressListener(OnFakeProgressListener listener) {
        this.listener = listener;
    }

    /**
     * start does not reset currProgress, so calling it after stop resumes from the current value.
     * Only setParams returns progress to the minimum.
     */
    public void start() {
        if (workHandler == null) {
            workThread = new HandlerThread("FakeProgressTask");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        synchronized (lock) {
            tickGeneration++;
            workHandler.removeCallbacks(runnable);
            workHandler.post(runnable);
        }
    }

    public void stop() {
        if (workHandler != null) {
            synchronized (lock) {
                tickGeneration++;
                workHandler.removeCallbacks(runnable);
            }
        }
    }

    public void release() {
        if (workHandler != null) {
            workHandler.removeCallbacks(runnable);
        }
        if (workThread != null) {
            workThread.quit();
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                int generation = tickGeneration;
                // The sleep blocks the handler thread itself, so only one tick can be waiting at a
                // time.
                Thread.sleep(singleTimeMs);
                if (generation != tickGeneration) {
                    return;
                }
                // Progress may overshoot the maximum by part of a step. For example, 95 + 10 with
                // max 100 gives 105, which is clamped to 100, and no further tick is posted.
                currProgress += stepProgress;
                if (currProgress >= maxProgress) {
                    currProgress = maxProgress;
                }
                synchronized (lock) {
                    if (listener != null) {
                        listener.onFakeProgress(currProgress, minProgress, maxProgress);
                    }
                }
                // Each tick posts the next one until max is reached. A tick that was running when
                // stop() or start() was called does not post the next one.
                synchronized (lock) {
                    if (currProgress < maxProgress && generation == tickGeneration) {
                        workHandler.post(this);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    public interface OnFakeProgressListener {
        void onFakeProgress(int progress, int minProgress, int maxProgress);
    }
}
