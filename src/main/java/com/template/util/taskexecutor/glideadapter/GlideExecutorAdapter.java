/*
 * Installs on ImageLoader an ExecutorService that forwards every call to the given
 * FifoPriorityThreadPoolExecutor, with one exception: submit(Runnable). That method wraps the task
 * in a pooled ExecutorRunnable whose priority comes from the task's own Prioritized value.
 * Wrappers come from a static free list through obtain() and go back to it through recycle() after
 * running, so a submit reuses a wrapper whenever the list is not empty. HIGH and IMMEDIATE tasks
 * map to -2, LOW to 7, and everything else to DEFAULT_PRIORITY.
 */
package com.template.util.taskexecutor.glideadapter;

import android.support.annotation.NonNull;

import com.template.util.imageloader.ImageLoader;
import com.template.util.taskexecutor.FifoPriorityThreadPoolExecutor;
import com.template.util.taskexecutor.Prioritized;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GlideExecutorAdapter {

    /**
     * Priority a wrapped task keeps when it is not Prioritized, or when its priority is NORMAL's
     * ordinal or any value other than HIGH, IMMEDIATE or LOW.
     */
    private static final int DEFAULT_PRIORITY = 5;

    /**
     * submit compares a Prioritized task's getPriority() against these ordinals (IMMEDIATE 0, HIGH
     * 1, NORMAL 2, LOW 3), so reordering the constants changes the mapping.
     */
    public enum Priority{
        IMMEDIATE,
        HIGH,
        NORMAL,
        LOW}

    /**
     * Runnable wrapper reused through a singly linked free list headed by sPool and chained
     * through mNext; sPoolSync guards both sPool and sPoolSize.
     */
    private static class ExecutorRunnable implements Prioritized, Runnable {
        /**
         * Upper bound on wrappers kept in the free list; a wrapper recycled when 100 are already
         * held is not linked in and is simply dropped.
         */
        private static final int MAX_POOL_SIZE = 100;
        private static ExecutorRunnable sPool;
        private static int sPoolSize = 0;
        private static final Object sPoolSync = new Object();
        int priority;
        Runnable task;
        private ExecutorRunnable mNext;

        /**
         * Runs the wrapped task and then returns this wrapper to the pool; a null task is only
         * recycled. If task.run() throws, recycle() is not reached and this wrapper does not
         * return to the list.
         */
        @Override
        public void run() {
            if (task == null){
                recycle();
                return;
            }
            task.run();
            recycle();
        }

        @Override
        public int getPriority() {
            return priority;
        }

        /**
         * Clears only the task reference so a pooled wrapper does not keep a finished task
         * reachable; priority is left as is because submit overwrites it.
         */
        private void reset() {
            task = null;
        }

        /**
         * Pops the list head under the lock and clears its mNext so it carries no link into the
         * list; when the list is empty it allocates a new wrapper outside the lock.
         */
        public static ExecutorRunnable obtain() {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    ExecutorRunnable m = sPool;
                    sPool = m.mNext;
                    m.mNext = null;
                    --sPoolSize;
                    return m;
                }
            }
            return new ExecutorRunnable();
        }

        /**
         * Clears the task before pushing this wrapper onto the list head, so a wrapper taken by
         * obtain() never still holds an old task.
         */
        void recycle() {
            reset();
            synchronized (sPoolSync) {
                if (sPoolSize < MAX_POOL_SIZE) {
                    mNext = sPool;
                    sPool = this;
                    ++sPoolSize;
                }
            }
        }
    }

    public static void resetImageExecutor(FifoPriorityThreadPoolExecutor sThreadPool){
        ImageLoader.setExecutor(new ExecutorService() {
            @Override
            public void shutdown() {
                sThreadPool.shutdown();
            }

            @NonNull
            @Override
            public List<Runnable> shutdownNow() {
                return sThreadPool.shutdownNow();
            }

            @Override
            public boolean isShutdown() {
                return sThreadPool.isShutdown();
            }

            @Override
            public boolean isTerminated() {
                return sThreadPool.isTerminated();
            }

            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
                return sThreadPool.awaitTermination(timeout,unit);
            }

            @NonNull
            @Override
            public <T> Future<T> submit(Callable<T> task) {
                return sThreadPool.submit(task);
            }

            @NonNull
            @Override
            public <T> Future<T> submit(Runnable task, T result) {
                return sThreadPool.submit(task,result);
            }

            @NonNull
            @Override
            public Future<?> submit(Runnable task) {
                // The pool receives the wrapper and not the task, so it sees the priority set here
                // rather than the task's own value.
                ExecutorRunnable executorRunnable = ExecutorRunnable.obtain();
                executorRunnable.priority = DEFAULT_PRIORITY;
                executorRunnable.task = task;
                // Map the task's Priority ordinal to a pool priority (lower value runs first)
                if (task instanceof Prioritized){
                    int priority = ((Prioritized) task).getPriority();
                    if (priority == Priority.HIGH.ordinal()
                            || priority == Priority.IMMEDIATE.ordinal()){
                        // Example: a task whose getPriority() returns 1 (HIGH's ordinal) gets -2,
                        // one returning 3 gets 7, and one returning 2 or any other value keeps 5.
                        executorRunnable.priority =  -2;
                    } else if (priority == Priority.LOW.ordinal()){
                        executorRunnable.priority = 7;
                    }
                }
                // Following the ExecutorService contract, the returned Future tracks the wrapper
                // and yields null when it completes.
                return sThreadPool.submit(executorRunnable);
            }

            @NonNull
            @Override
            public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
                return sThreadPool.invokeAll(tasks);
            }

            @NonNull
            @Override
            public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
                return sThreadPool.invokeAll(tasks,timeout,unit);
            }

            @NonNull
            @Override
            public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
                return sThreadPool.invokeAny(tasks);
            }

            @Override
            public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
                return sThreadPool.invokeAny(tasks,timeout,unit);
            }

            @Override
            public void execute(Runnable command) {
                // execute passes the command straight through, so commands sent this way get no
                // priority mapping and no wrapper.
                sThreadPool.execute(command);
            }
        });
    }

}
