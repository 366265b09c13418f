// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; the app's one-at-a-time executor.
package com.yy.pushsvc.executor;

public interface IQueueTaskExecutor {
    void execute(Runnable task, long delayMs);
}
