/*
 * Creates its executor through a subclass on first request and creates a new one whenever the
 * current one has been shut down.
 */
package cn.jiguang.d.file;

import java.util.concurrent.ExecutorService;

abstract class ExecutorProvider2 {

    private ExecutorService executor;

    final ExecutorService getExecutor(boolean force) {
        if (executor == null || executor.isShutdown()) {
            executor = createExecutor();
        }
        return executor;
    }

    abstract ExecutorService createExecutor();
}
