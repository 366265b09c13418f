/*
 * Supplies one-thread executors; each executes its queued tasks strictly in the order they arrive.
 */
package cn.jiguang.d.file;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class SingleExecutorProvider extends ExecutorProvider2 {

    @Override
    final ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
