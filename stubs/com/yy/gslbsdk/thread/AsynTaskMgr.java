// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its servers can't be had; background tasks run on one thread.
package com.yy.gslbsdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsynTaskMgr {
    public static final AsynTaskMgr INSTANCE = new AsynTaskMgr();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void post(Runnable task) { executor.execute(task); }
}
