// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its DNS servers can't be had, so it resolves through the system resolver
// (InetAddress) and keeps the answers in an in-memory cache for cacheMaxExpired seconds.
package com.yy.gslbsdk.thread;

public class ThreadPoolMgr {
    private static final ThreadPoolMgr INSTANCE = new ThreadPoolMgr();
    private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newCachedThreadPool();

    public static ThreadPoolMgr getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }

    public interface ITaskExecutor {
        boolean addTask(Runnable r);

        void shutdownNow(long timeout);

        boolean isShutdown();

        boolean isTerminated();

        int getPoolSize();

        int getActiveCount();
    }
}
