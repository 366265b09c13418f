/*
 * Supplies a single-thread executor, running its tasks one after another on one worker thread in
 * the order submitted.
 */
package cn.jiguang.d.file;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class SequentialExecutorProvider extends ExecutorProvider2 {

    @Override
    final ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
