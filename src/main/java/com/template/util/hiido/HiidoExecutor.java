/*
 * Runs background tasks through YYTaskExecutor while capping how many immediate tasks run at once.
 * Tasks with no delay are wrapped and appended to a FIFO list; executeNext starts the head
 * whenever the active count is below the cap, and each wrapper's run reports back through
 * onTaskFinished, which lowers the count and starts the next one. Delayed tasks skip the list and
 * the cap and are recorded in a map from the caller's Runnable to its wrapper so removeTask can
 * cancel them. Main-thread posting and queue executors are passed straight through.
 */
package com.template.util.hiido;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.HardwareUtil;
import com.template.util.taskexecutor.IQueueTaskExecutor;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.do_.do_.do_;
import com.yy.mobile.do_.do_.for_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 为HiidoSdk专门设计的Executor。
 * 
 * 限制同时执行的任务数（按CPU核数为2或4），超过上限的无延迟任务按FIFO排队，前面的任务结束后再执行下一个。
 */
public class HiidoExecutor implements for_ {

    /**
     * The cap is 4 when the CPU has more than 4 cores and 2 otherwise; 8 cores give 4, while
     * exactly 4 cores give 2.
     */
    private static final int MAX_CONCURRENCY_TASKS = HardwareUtil.getCpuCoreCount() > 4 ? 4 : 2;

    /**
     * Counts wrappers started by executeNext that have not finished; it is changed under the lock
     * on this executor.
     */
    private volatile int mCurrentActiveTasks = 0;
    private ArrayList<HiidoRunnable> mRunnablesToPost = new ArrayList<HiidoRunnable>();
    /**
     * Maps a caller's Runnable to the wrapper of its latest delayed post; posting the same
     * Runnable again with a delay replaces the earlier entry.
     */
    private HashMap<Runnable, HiidoRunnable> mRunnables = new HashMap<Runnable, HiidoRunnable>();

    public void postToMainThread(Runnable r, long delay) {
        YYTaskExecutor.postToMainThread(r, delay);
    }

    public void postIdleRunnableToMainThread(Runnable r) {
        YYTaskExecutor.postIdleRunnableToMainThread(r);
    }

    public void removeRunnableFromMainThread(Runnable r) {
        YYTaskExecutor.removeRunnableFromMainThread(r);
    }

    public boolean isMainThread() {
        return YYTaskExecutor.isMainThread();
    }

    @Override
    public do_ createAQueueExcuter() {
        // The returned wrapper forwards every call to a queue executor from YYTaskExecutor, with
        // no concurrency cap.
        return new HiidoQueueTaskExecutor(YYTaskExecutor.createAQueueExcuter());
    }

    @Override
    public void execute(Runnable r, long delayMillis) {
        // 7 is the priority used by each overload that omits one.
        execute(r, null, delayMillis, 7);
    }

    public void execute(Runnable r, long delayMillis, int priority) {
        execute(r, null, delayMillis, priority);
    }

    public void execute(Runnable r, Runnable callbackInMainThread, long delayMillis) {
        execute(r, callbackInMainThread, delayMillis, 7);
    }

    public void execute(Runnable r, Runnable callbackInMainThread, long delayMillis, int priority) {
        // Delayed wrappers keep mCounted false, so they hold no slot and onTaskFinished leaves the
        // count alone for them.
        if (delayMillis > 0) {
            HiidoRunnable hiidoR = new HiidoRunnable(r);
            synchronized (mRunnables) {
                mRunnables.put(r, hiidoR);
            }
            YYTaskExecutor.execute(hiidoR, callbackInMainThread, delayMillis, priority);
        } else {
            synchronized (mRunnablesToPost) {
                mRunnablesToPost.add(new HiidoRunnable(r, callbackInMainThread, delayMillis, priority));
            }
            // Starts a task now if a slot is free; otherwise the new item waits until a running
            // task finishes.
            executeNext();
        }
    }

    public void removeTask(Runnable r) {
        if (null == r) {
            return;
        }
        HiidoRunnable hiidoR = null;
        synchronized (mRunnables) {
            hiidoR = mRunnables.get(r);
            if (hiidoR != null) {
                mRunnables.remove(r);
            }
        }

        // A still-queued immediate task is matched by identity of the caller's Runnable, and only
        // the first match is removed.
        synchronized (mRunnablesToPost) {
            if (mRunnablesToPost.size() > 0) {
                Iterator<HiidoRunnable> iterator = mRunnablesToPost.iterator();
                while (iterator.hasNext()) {
                    HiidoRunnable candidate = iterator.next();
                    if (candidate != null && candidate.mRunnable == r) {
                        mRunnablesToPost.remove(candidate);
                        break;
                    }
                }
            }
        }
        // Only wrappers found in mRunnables are cancelled in YYTaskExecutor. The count is lowered
        // only for a counted wrapper and clamped at zero, and the next queued task is started.
        if (hiidoR != null) {
            YYTaskExecutor.removeTask(hiidoR);
            synchronized (this) {
                if (hiidoR.mCounted) {
                    mCurrentActiveTasks--;
                    if (mCurrentActiveTasks < 0) {
                        mCurrentActiveTasks = 0;
                    }
                }
            }
            executeNext();
        }
    }

    private void executeNext() {
        HiidoRunnable toRunner = null;
        // Checking the count and taking the queue head both happen under this lock, so two threads
        // cannot both claim the last slot.
        synchronized (this) {
            if (mCurrentActiveTasks < MAX_CONCURRENCY_TASKS) {
                synchronized (mRunnablesToPost) {
                    if (mRunnablesToPost.size() > 0) {
                        toRunner = mRunnablesToPost.get(0);
                        mRunnablesToPost.remove(0);
                    }
                }
                if (toRunner != null) {
                    mCurrentActiveTasks++;
                    // Marks the wrapper as holding a slot, which onTaskFinished checks before
                    // decrementing.
                    toRunner.mCounted = true;
                }
            }
        }
        if (toRunner != null) {
            // Handed to YYTaskExecutor outside the lock, with the callback, delay and priority
            // given at post time.
            YYTaskExecutor.execute(toRunner, toRunner.mCallbackInMainThread, toRunner.mDelayMillis, toRunner.mPriority);
        }
    }

    private void onTaskFinished(HiidoRunnable r) {
        synchronized (this) {
            // A null wrapper also lowers the count.
            if (r == null || r.mCounted) {
                mCurrentActiveTasks--;
            }
        }
        if (r != null) {
            synchronized (mRunnables) {
                // The identity check keeps a later delayed post of the same Runnable from losing
                // its map entry when an earlier wrapper finishes.
                if (mRunnables.get(r.mRunnable) == r) {
                    mRunnables.remove(r.mRunnable);
                }
            }
        }
        // Runs after every finish, counted or not, so the queue keeps advancing.
        executeNext();
    }

    /**
     * Forwards each call unchanged to the wrapped queue executor.
     */
    private static class HiidoQueueTaskExecutor implements do_ {

        private IQueueTaskExecutor mExecutor;

        HiidoQueueTaskExecutor(IQueueTaskExecutor executor) {
            mExecutor = executor;
        }

        @Override
        public void execute(Runnable r, long delayMillis) {
            mExecutor.execute(r, delayMillis);

        }

        public void execute(Runnable r, long delayMillis, int priority) {
            mExecutor.execute(r, delayMillis, priority);
        }

        public void execute(Runnable r, Runnable callbackInMainThread, long delayMillis) {
            mExecutor.execute(r, callbackInMainThread, delayMillis);
        }

        public void execute(Runnable r, Runnable callbackInMainThread, long delayMillis, int priority) {
            mExecutor.execute(r, callbackInMainThread, delayMillis, priority);
        }

        public void removeTask(Runnable r) {
            mExecutor.removeTask(r);
        }
    }

    private class HiidoRunnable implements Runnable {
        public Runnable mRunnable;
        public Runnable mCallbackInMainThread = null;
        public long mDelayMillis = 0;
        public int mPriority = 7;
        public boolean mCounted = false;

        HiidoRunnable(Runnable r) {
            mRunnable = r;
        }

        HiidoRunnable(Runnable r, Runnable callbackInMainThread, long delayMillis, int priority) {
            mRunnable = r;
            mCallbackInMainThread = callbackInMainThread;
            mDelayMillis = delayMillis;
            mPriority = priority;
        }

        @Override
        public void run() {
            try {
                if (mRunnable != null) {
                    mRunnable.run();
                }
                onTaskFinished(this);
                if (BasicConfig.getInstance().isDebuggable()) {
                    if (mRunnable != null) {
                        // Takes the executor's lock only to read the queue size for the debug log.
                        synchronized (HiidoExecutor.this) {
                            MLog.info("HiidoExecutor", "onTaskFinished:" + mRunnable + "  RunnablesToPost" + mRunnablesToPost.size());
                        }
                    }
                }

            } catch (Throwable e) {
                // On a throw the slot is still released before the error is logged and rethrown,
                // so a failing task does not keep its slot.
                onTaskFinished(this);
                MLog.info("HiidoExecutor", "onTaskFinished:" + mRunnable + " error:" + e);
                throw e;
            }
        }
    }
}
