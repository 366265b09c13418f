/*
 * Caps how many immediate tasks run at once. Each task is wrapped in a FixSizeTask and handed to
 * YYTaskExecutor only while the active count is below the limit; the rest wait in a FIFO queue.
 * Tasks with a positive delay skip the limit: they go straight to YYTaskExecutor and are kept in
 * mDelayRunningTasks so removeTask can cancel them. When a wrapper finishes, onTaskFinished
 * releases its slot and calls executeNext, which pulls the next queued task.
 */
package com.template.util.taskexecutor;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This ExecutorService is use to execute task parallelly with limited thread size
 */
public class FixSizeTaskExecutor implements ITaskExecutor {
    private final static String TAG = "FixSizeTaskExecutor";

    /**
     * Evaluated once at class load; reading the core count may touch CommonPref at that point.
     */
    public static final int MAX_CONCURRENCY_TASKS = HardwareUtil.getCpuCoreCount() >= 4? 8 : 6; // 默认最大并发数目

    private final int mMaxTaskSize; // how much tasks could run in parallel;
    private AtomicInteger mCurrentActiveTasks; // how much tasks are alive
    /**
     * Guarded by its own monitor, which also protects the count check in executeNext.
     */
    private final Queue<FixSizeTask> mWaitingQueue;
    /**
     * Keyed by the caller's runnable. Submitting the same runnable twice with a delay replaces the
     * first entry, so removeTask can cancel only the later wrapper.
     */
    private final HashMap<Runnable, FixSizeTask> mDelayRunningTasks;

    // default constructor
    public FixSizeTaskExecutor() {
        mCurrentActiveTasks = new AtomicInteger();
        mWaitingQueue = new LinkedList<>();
        mDelayRunningTasks = new HashMap<>();
        mMaxTaskSize = MAX_CONCURRENCY_TASKS;
    }

    /**
     * No check is made on maxSize; at 0 or below, executeNext never starts a queued task.
     */
    public FixSizeTaskExecutor(int maxSize) {
        mCurrentActiveTasks = new AtomicInteger();
        mWaitingQueue = new LinkedList<>();
        mDelayRunningTasks = new HashMap<>();
        mMaxTaskSize = maxSize;
    }

    public int getActiveCount() {
        return mCurrentActiveTasks.get();
    }

    @Override
    public void execute(Runnable runnable, long delayMillis) {
        // 7 is the priority used whenever none is given.
        execute(runnable, null, delayMillis, 7);
    }

    @Override
    public void execute(Runnable runnable, long delayMillis, int priority) {
        execute(runnable, null, delayMillis, priority);
    }

    @Override
    public void execute(Runnable runnable, Runnable callbackInMainThread, long delayMillis) {
        execute(runnable, callbackInMainThread, delayMillis, 7);
    }

    @Override
    public void execute(Runnable runnable, Runnable callbackInMainThread, long delayMillis, int priority) {
        // Only a strictly positive delay takes the uncapped path; zero or negative delays are
        // queued.
        if (delayMillis > 0) {
            FixSizeTask task = new FixSizeTask(runnable, callbackInMainThread, delayMillis, priority);
            synchronized (mDelayRunningTasks) {
                mDelayRunningTasks.put(runnable, task);
            }
            YYTaskExecutor.execute(task, callbackInMainThread, delayMillis, priority);
        } else {
            synchronized (mWaitingQueue) {
                mWaitingQueue.add(new FixSizeTask(runnable, callbackInMainThread, delayMillis, priority));
            }
            // Starts at most one task per call, and only if a slot is free.
            executeNext();
        }
    }

    @Override
    public void removeTask(Runnable runnable) {
        if (runnable == null) return;
        // if runnable is delay task, remove from delay task map and YY
        synchronized (mDelayRunningTasks) {
            FixSizeTask task = mDelayRunningTasks.remove(runnable);
            if (task != null) {
                YYTaskExecutor.removeTask(task);
            }
        }

        // if runnable is not delay task, just remove from queue
        synchronized (mWaitingQueue) {
            if (mWaitingQueue.size() > 0) {
                for (FixSizeTask t : mWaitingQueue) {
                    if (t != null && t.mRunnable == runnable) {
                        mWaitingQueue.remove(t);
                        // Leaving the loop right after the removal avoids continuing to iterate a
                        // list that has just been modified.
                        break;
                    }
                }
            }
        }
        // execute next in queue
        executeNext();
    }

    /**
     * The floor at zero keeps extra decrements from pushing the count negative. The decrement and
     * the check are two separate steps.
     */
    private void decrementActiveTasks () {
        mCurrentActiveTasks.decrementAndGet();
        if (mCurrentActiveTasks.get() < 0) mCurrentActiveTasks.set(0);
    }

    private void executeNext() {
        FixSizeTask nextTask = null;
        synchronized (mWaitingQueue) {
            // The check, poll and increment share the queue lock, so two concurrent callers cannot
            // both take the last free slot.
            if (mCurrentActiveTasks.get() < mMaxTaskSize) {
                nextTask = mWaitingQueue.poll();
                if (nextTask != null) {
                    mCurrentActiveTasks.incrementAndGet();
                }
            }
        }

        if (nextTask != null) {
            YYTaskExecutor.execute(nextTask, nextTask.mCallbackInMainThread, nextTask.mDelayMillis, nextTask.mPriority);
        }
    }

    /**
     * Runs from the wrapper's finally block, so a slot is freed even when the task threw.
     */
    private void onTaskFinished(FixSizeTask task) {
        if (task != null) {
            synchronized (mDelayRunningTasks) {
                mDelayRunningTasks.remove(task.mRunnable);
            }

            // Delayed wrappers never incremented the count, so only wrappers whose delay is
            // exactly 0 decrement it.
            if (task.mDelayMillis == 0) decrementActiveTasks();
        }
        // Also runs after a delayed task ends, giving queued tasks another chance to start.
        executeNext();
    }

    private class FixSizeTask implements Runnable {
        Runnable mRunnable;
        Runnable mCallbackInMainThread = null;
        /**
         * Captured when the wrapper is created, whether it enters the queue or is scheduled after
         * a delay.
         */
        long mAddTaskTime = System.currentTimeMillis();
        long mDelayMillis = 0;
        int mPriority = 7;

        FixSizeTask(Runnable runnable) {
            mRunnable = runnable;
        }

        FixSizeTask( Runnable runnable, Runnable callbackInMainThread, long delayMillis, int priority) {
            mRunnable = runnable;
            mCallbackInMainThread = callbackInMainThread;
            mDelayMillis = delayMillis;
            mPriority = priority;
        }

        @Override
        public void run() {
            try {
                long executeStartTime = System.currentTimeMillis();
                if (mRunnable != null) mRunnable.run();

                // Time spent waiting beyond the requested delay. For example, a task added at 0
                // with a 500 ms delay that starts at 2000 gives 1500, which is over 1000 and is
                // logged.
                long delay = executeStartTime - mAddTaskTime - mDelayMillis;
                if (delay > 1000) {
                    MLog.info(TAG, "Task: %s Thread execute delay %d , Waiting: %d Running: %d ", String.valueOf(mRunnable), delay, mWaitingQueue.size(), mCurrentActiveTasks.get());
                }

                if (BasicConfig.getInstance().isDebuggable() && mRunnable != null) {
                    MLog.debug(TAG, "onTaskFinished:" + mRunnable + "   Waiting: " + mWaitingQueue.size() + " Running: " + mCurrentActiveTasks.get());
                }
            } catch (Throwable throwable) {
                MLog.info(TAG, "onTaskFinished:" + mRunnable + " error:" + throwable);
                // Rethrown after logging; the finally block still runs onTaskFinished.
                throw throwable;
            } finally {
                onTaskFinished(this);
            }
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "FixSizeTask: %s@%s", mRunnable.getClass().getSimpleName(), Integer.toHexString(hashCode()));
        }
    }
}
