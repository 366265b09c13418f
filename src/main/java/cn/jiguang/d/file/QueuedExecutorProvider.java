/*
 * Supplies single-thread executors, so tasks submitted to one run one at a time in submission
 * order.
 */
package cn.jiguang.d.file;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class QueuedExecutorProvider extends ExecutorProvider2 {

    @Override
    final ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
