/*
 * Supplies executors with a fixed pool of 15 threads, so up to 15 tasks run at once and the rest
 * wait queued.
 */
package cn.jiguang.d.file;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class FixedThreadPoolProvider extends ExecutorProvider2 {

    private static final int CORE_POOL_SIZE = 3 * 5;

    @Override
    final ExecutorService createExecutor() {
        return Executors.newFixedThreadPool(CORE_POOL_SIZE);
    }
}
