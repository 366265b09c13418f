/*
 * Executor factory: do__5 builds a single-thread pool and do__4 builds a one-thread scheduled
 * pool, each using the supplied ThreadFactory and each returned behind a wrapper that blocks
 * reconfiguration.
 */
package com.google.android.gms.internal.int_;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class for_ implements if_ {
    for_() {
        super();
    }

    @Override
    @NonNull
    public final ExecutorService do__5(ThreadFactory factory, int priority) {
        // One core and one maximum thread with an unbounded queue, so tasks run one at a time in
        // submission order.
        ThreadPoolExecutor globalPool = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), factory);
        // Lets the single thread exit after 60 idle seconds, so an idle pool holds no thread; the
        // next task starts a new one.
        globalPool.allowCoreThreadTimeOut(true);
        // The wrapper hides ThreadPoolExecutor's setters, so callers cannot resize or reconfigure
        // the pool.
        return Executors.unconfigurableExecutorService(globalPool);
    }

    @Override
    @NonNull
    public final ScheduledExecutorService do__4(int poolSize, ThreadFactory factory, int priority) {
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, factory));
    }
}
