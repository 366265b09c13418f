package cn.jiguang.d.file;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ExecutorUtils {

    /**
     * 优雅关闭ExecutorService
     * @param executor ExecutorService
     */
    public static void shutdownGracefully(ExecutorService executor) {

        if (executor == null) {
            return;
        }

        // Waits about 200 ms in total at most. Tasks still running after shutdownNow are left
        // alone, and other errors are swallowed.
        try {
            executor.shutdown(); // Disable new tasks from being submitted

            // Wait a while for existing tasks to terminate
            if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS)) {

                executor.shutdownNow(); // Cancel currently executing tasks

                // Wait a while for tasks to respond to being cancelled
                executor.awaitTermination(100, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            executor.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        } catch (Throwable e) {
            // ignored
        }
    }
}
