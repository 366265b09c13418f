package io.fabric.sdk.android.services.common;

/**
 * Runs its work at background thread priority.
 */
public abstract class BackgroundPriorityRunnable implements Runnable {

    @Override
    public final void run() {
        // 10 is Process.THREAD_PRIORITY_BACKGROUND. It is set before doWork so all of the work
        // runs at that priority.
        android.os.Process.setThreadPriority(10);
        doWork();
    }

    protected abstract void doWork();
}
