/*
 * Supplies single-thread executors, which run submitted tasks sequentially on one worker.
 */
package cn.jiguang.d.file;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class SingleThreadPoolProvider extends ExecutorProvider2 {

    @Override
    final ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
