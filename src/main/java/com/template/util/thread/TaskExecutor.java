package com.template.util.thread;

import com.template.util.taskexecutor.YYTaskExecutor;

import java.util.concurrent.FutureTask;

/**
 * Runs work on the shared pool or on the main thread (YYTaskExecutor does the work).
 */
public class TaskExecutor {

    /**
     * Runs task on the pool; the returned future cancels it.
     */
    public static TaskFuture runInPoolThread(Runnable task) {
        TaskFuture future = new TaskFuture(task);
        YYTaskExecutor.execute(future);
        return future;
    }

    public static void runInUIThread(Runnable task) {
        YYTaskExecutor.postToMainThread(task);
    }

    /**
     * A task on the pool that can be cancelled.
     */
    public static class TaskFuture extends FutureTask<Object> {
        TaskFuture(Runnable task) {
            super(task, null);
        }
    }
}
