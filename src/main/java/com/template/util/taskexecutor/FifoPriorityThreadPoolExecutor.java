/*
 * Runs queued tasks by priority, then by arrival. execute wraps every command in an OrderedTask
 * stamped with an increasing sequence number, and the PriorityBlockingQueue orders waiting
 * wrappers by OrderedTask.compareTo: higher Prioritized priority first, then lower sequence
 * number. Each wrapper catches whatever its task throws and hands it to the configured strategy.
 * Threads come from DefaultThreadFactory at background priority. Ordering applies only to waiting
 * tasks, since a new command gets its own thread while fewer than corePoolSize exist; with an
 * unbounded queue the pool never grows past corePoolSize.
 */
package com.template.util.taskexecutor;

import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool that runs queued tasks by priority (Prioritized; a larger value first), and tasks
 * of the same priority in the order they came.
 */
public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "FifoPriorityExecutor";

    /**
     * What to do with a throwable that a task lets out.
     */
    public enum UncaughtThrowableStrategy {
        IGNORE,
        LOG {
            @Override
            protected void handle(Throwable t) {
                Log.e(TAG, "Request threw uncaught throwable", t);
            }
        },
        THROW {
            @Override
            protected void handle(Throwable t) {
                super.handle(t);
                // super.handle does nothing, so THROW only rethrows; the exception escapes the
                // worker's run, and ThreadPoolExecutor replaces that worker thread.
                throw new RuntimeException(t);
            }
        };

        protected void handle(Throwable t) {
        }
    }

    private final AtomicInteger mOrdering = new AtomicInteger();
    private final UncaughtThrowableStrategy mStrategy;

    public FifoPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, UncaughtThrowableStrategy strategy) {
        // A keep-alive of 0 affects only threads above the core size.
        super(corePoolSize, maximumPoolSize, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(),
                new DefaultThreadFactory());
        mStrategy = strategy;
    }

    @Override
    public void execute(Runnable command) {
        // Sequence numbers give tasks of equal priority first-in, first-out order.
        super.execute(new OrderedTask(command, mOrdering.getAndIncrement(), mStrategy));
    }

    /**
     * Takes a waiting task, given as passed to execute, off the queue.
     */
    @Override
    public boolean remove(Runnable task) {
        // The queue holds OrderedTask wrappers, so the inherited remove, given the caller's own
        // Runnable, would find nothing; this accepts either the wrapper or the task inside it and
        // removes only the first match.
        Iterator<Runnable> iterator = getQueue().iterator();
        while (iterator.hasNext()) {
            Runnable queued = iterator.next();
            if (queued == task || (queued instanceof OrderedTask && ((OrderedTask) queued).task == task)) {
                return getQueue().remove(queued);
            }
        }
        return false;
    }

    private static class OrderedTask implements Runnable, Comparable<OrderedTask> {
        final Runnable task;
        final int priority;
        final int order;
        final UncaughtThrowableStrategy strategy;

        OrderedTask(Runnable task, int order, UncaughtThrowableStrategy strategy) {
            this.task = task;
            // Priority is read once, when the task is wrapped, so a later change in getPriority
            // does not move a task already queued; tasks that aren't Prioritized get 0.
            this.priority = task instanceof Prioritized ? ((Prioritized) task).getPriority() : 0;
            this.order = order;
            this.strategy = strategy;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Throwable t) {
                strategy.handle(t);
            }
        }

        @Override
        public int compareTo(OrderedTask other) {
            // Example: with priorities 5 and 1, the priority-5 task gets 1 - 5 = -4 and sorts
            // first; with equal priorities, orders 3 and 7 give 3 - 7 = -4, so the earlier task
            // goes first.
            int result = other.priority - priority;
            return result != 0 ? result : order - other.order;
        }
    }

    private static class DefaultThreadFactory implements ThreadFactory {
        private final AtomicInteger mThreadNum = new AtomicInteger();

        @Override
        public Thread newThread(final Runnable runnable) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // setThreadPriority(int) acts on the calling thread, so it has to run inside
                    // the new thread before the pool's runnable starts.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            }, "fifo-pool-thread-" + mThreadNum.getAndIncrement());
            return thread;
        }
    }
}
