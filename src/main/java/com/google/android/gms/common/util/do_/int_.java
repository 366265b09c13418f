/*
 * Wraps a Runnable so that whichever thread runs it first calls Process.setThreadPriority with the
 * stored value; that priority stays in force after the task returns.
 */
package com.google.android.gms.common.util.do_;

final class int_ implements Runnable {
    private final Runnable aKS;
    private final int priority;

    public int_(Runnable runnable, int i) {
        this.aKS = runnable;
        this.priority = i;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(this.priority);
        this.aKS.run();
    }
}
