/*
 * Supplies single-thread executors whose tasks run one by one in submission order.
 */
package cn.jiguang.d.file;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class SerialExecutorProvider extends ExecutorProvider2 {

    @Override
    final ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
