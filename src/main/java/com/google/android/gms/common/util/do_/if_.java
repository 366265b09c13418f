/*
 * Thread factory like for_ but without a counter, so every thread it makes carries exactly the
 * given name and threads cannot be told apart by name. Tasks are wrapped in int_, which applies
 * thread priority 0 before running them.
 */
package com.google.android.gms.common.util.do_;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@com.google.android.gms.common.annotation.KeepForSdk
public class if_ implements ThreadFactory {
    private final ThreadFactory aKP;
    private final String name;
    private final int priority;

    @com.google.android.gms.common.annotation.KeepForSdk
    public if_(String str) {
        this(str, 0);
    }

    private if_(String str, int i) {
        this.aKP = Executors.defaultThreadFactory();
        this.name = Preconditions.checkNotNull(str, "Name must not be null");
        this.priority = 0;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread newThread = this.aKP.newThread(new int_(runnable, this.priority));
        newThread.setName(this.name);
        return newThread;
    }
}
