/*
 * Adapts a FixSizeTaskExecutor to ThreadPoolMgr.ITaskExecutor, handing each added task straight to
 * execute with a 0L second argument. Concurrency is fixed at 8 when the device reports at least
 * four CPU cores and 6 otherwise. Shutdown does nothing, and both state queries return false.
 */
package com.template.util.taskexecutor.smartdns;

import com.template.util.taskexecutor.FixSizeTaskExecutor;
import com.template.util.taskexecutor.HardwareUtil;
import com.yy.gslbsdk.thread.ThreadPoolMgr;

public class GSLBDnsExecutor implements ThreadPoolMgr.ITaskExecutor {

    private static final int MAX_CONCURRENCY_TASKS =
            HardwareUtil.getCpuCoreCount() >= 4 ? 8 : 6;

    private FixSizeTaskExecutor mTaskExecutor;

    public GSLBDnsExecutor() {
        mTaskExecutor = new FixSizeTaskExecutor(MAX_CONCURRENCY_TASKS);
    }

    @Override
    public boolean addTask(Runnable r) {
        mTaskExecutor.execute(r, 0L);
        return true;
    }

    @Override
    public void shutdownNow(long timeout) {

    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public int getPoolSize() {
        // Reports the configured concurrency limit, not a count of live threads.
        return MAX_CONCURRENCY_TASKS;
    }

    @Override
    public int getActiveCount() {
        return mTaskExecutor.getActiveCount();
    }
}
