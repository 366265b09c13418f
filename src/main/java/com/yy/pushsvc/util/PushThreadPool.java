/*
 * Sends the push code's background work to one process-wide set of executors: immediate tasks,
 * tasks run one after another, delayed tasks, and Callables returned as Futures. At construction
 * it checks ExecutorProvider; if that supplies an IPushTaskExecutor, that executor and its queue
 * executor take the work, and otherwise the class builds its own JDK executors. If a supplied
 * executor throws, the task moves to a spare scheduled thread that is created when first needed.
 * getPool returns the single instance, and shutdown and shutdownNow stop only executors this class
 * created.
 */
package com.yy.pushsvc.util;

import android.util.Log;

import com.yy.pushsvc.executor.IPushTaskExecutor;
import com.yy.pushsvc.executor.IQueueTaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PushThreadPool {

    /**
     * Volatile, so the double-checked lock in getPool never gives another thread a half-built
     * instance.
     */
    private static volatile PushThreadPool sPushThreadPool;

    /**
     * Set only when ExecutorProvider supplied an executor; whether it is null decides the branch
     * taken in both execute methods.
     */
    private IPushTaskExecutor taskExecutor;

    /**
     * May be null even when taskExecutor is set, and executeQueue then uses singleExecutorService
     * instead.
     */
    private IQueueTaskExecutor singleTaskExecutor;

    private ExecutorService executorService;

    private ExecutorService singleExecutorService;

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Takes tasks that a supplied executor threw on; it is built lazily and set back to null by
     * both shutdown methods, so a later fallback creates a new one.
     */
    private ScheduledExecutorService spareExecutor;

    private PushThreadPool() {
        if (ExecutorProvider.getPushTaskExecutor() == null) {
            executorService = Executors.newFixedThreadPool(5);
            singleExecutorService = Executors.newSingleThreadExecutor();
            // This single thread runs delayed tasks at minimum priority; it and executorService
            // exist only on this branch, so both stay null when a provider is present.
            scheduledExecutorService = Executors.newScheduledThreadPool(1,
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r);
                            thread.setPriority(Thread.MIN_PRIORITY);
                            return thread;
                        }
                    });
        } else {
            taskExecutor = ExecutorProvider.getPushTaskExecutor();
            singleTaskExecutor = taskExecutor.createAQueueExcuter();
            // If the provider gives no queue executor, a private single thread keeps executeQueue
            // tasks in submission order.
            if (singleTaskExecutor == null) {
                singleExecutorService = Executors.newSingleThreadExecutor();
            }
        }
    }

    public static PushThreadPool getPool() {
        if (sPushThreadPool == null) {
            synchronized (PushThreadPool.class) {
                if (sPushThreadPool == null) {
                    sPushThreadPool = new PushThreadPool();
                }
            }
        }
        return sPushThreadPool;
    }

    /**
     * Creates the spare thread under this instance's lock and checks again after taking the lock,
     * so concurrent fallbacks share one thread.
     */
    private ScheduledExecutorService getSpareExecutor() {
        if (spareExecutor != null) {
            return spareExecutor;
        }
        synchronized (this) {
            if (spareExecutor != null) {
                return spareExecutor;
            }
            spareExecutor = Executors.newScheduledThreadPool(1);
            return spareExecutor;
        }
    }

    /**
     * Any Throwable from the supplied executor, such as a rejection, sends the task to the spare
     * thread instead of reaching the caller; errors from the built-in five-thread pool are not
     * caught.
     */
    public void execute(Runnable task) {
        if (taskExecutor != null) {
            try {
                taskExecutor.execute(task, 0L);
            } catch (Throwable ignore) {
                getSpareExecutor().execute(task);
            }
        } else {
            executorService.execute(task);
        }
    }

    /**
     * A task that falls back to the spare thread runs outside the queue, so its order relative to
     * queued tasks is not kept.
     */
    public void executeQueue(Runnable task) {
        if (singleTaskExecutor != null) {
            try {
                singleTaskExecutor.execute(task, 0L);
            } catch (Throwable ignore) {
                getSpareExecutor().execute(task);
            }
        } else {
            singleExecutorService.execute(task);
        }
    }

    public <T> Future<T> submit(Callable<T> callable) {
        // FutureTask is a Runnable, so it takes the same route and fallback as execute; the caller
        // reads the Callable's result or exception through the returned Future.
        FutureTask<T> future = new FutureTask<T>(callable);
        execute(future);
        return future;
    }

    public <T> Future<T> submitQueue(Callable<T> callable) {
        FutureTask<T> future = new FutureTask<T>(callable);
        executeQueue(future);
        return future;
    }

    public void shutdownNow() {
        if (executorService != null) {
            executorService.shutdownNow();
        }

        if (singleExecutorService != null) {
            singleExecutorService.shutdownNow();
        }

        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }

        if (spareExecutor != null) {
            spareExecutor.shutdownNow();
            spareExecutor = null;
        }
    }

    /**
     * Work already queued on the class's own executors may still finish, but the spare thread is
     * stopped with shutdownNow, so its pending tasks are dropped.
     */
    public void shutdown() {
        if (executorService != null) {
            executorService.shutdown();
        }

        if (singleExecutorService != null) {
            singleExecutorService.shutdown();
        }

        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }

        if (spareExecutor != null) {
            spareExecutor.shutdownNow();
            spareExecutor = null;
        }
    }

    /**
     * The outer catch logs and returns, so no failure, including rejection by a shut-down
     * scheduler, reaches the caller; on the provider path a task that falls back is scheduled with
     * the same delay.
     */
    public void execute(Runnable command, long delayMs) {
        try {
            if (taskExecutor != null) {
                try {
                    taskExecutor.execute(command, delayMs);
                } catch (Throwable ignore) {
                    getSpareExecutor().schedule(command, delayMs, TimeUnit.MILLISECONDS);
                }
            } else {
                scheduledExecutorService.schedule(command, delayMs, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable e) {
            Log.e("PushThreadPool", "execute: " + e);
        }
    }
}
