/*
 * Thread factory that creates threads through the JDK default factory and names each one from a
 * fixed prefix plus a running number. Each task is wrapped in int_, so the new thread first
 * applies its Android thread priority, which is 0 here, before running the task.
 */
package com.google.android.gms.common.util.do_;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@com.google.android.gms.common.annotation.KeepForSdk
public class for_ implements ThreadFactory {
    private final AtomicInteger aKR;
    private final ThreadFactory aKP;
    private final String aKQ;
    private final int priority;

    @com.google.android.gms.common.annotation.KeepForSdk
    public for_(String str) {
        this(str, 0);
    }

    private for_(String str, int i) {
        this.aKR = new AtomicInteger();
        this.aKP = Executors.defaultThreadFactory();
        this.aKQ = Preconditions.checkNotNull(str, "Name must not be null");
        this.priority = 0;
    }

    // Names each thread "<name>[<n>]" with a running counter.
    @Override
    public Thread newThread(Runnable runnable) {
        Thread newThread = this.aKP.newThread(new int_(runnable, this.priority));
        String str = this.aKQ;
        // getAndIncrement gives concurrent callers distinct numbers: prefix "io" yields "io[0]",
        // then "io[1]", and past Integer.MAX_VALUE the counter wraps to negative values.
        int andIncrement = this.aKR.getAndIncrement();
        // The extra 13 characters cover the two brackets plus the 11 characters of the longest
        // int, "-2147483648".
        StringBuilder stringBuilder = new StringBuilder((String.valueOf(str).length() + 13));
        stringBuilder.append(str).append("[").append(andIncrement).append("]");
        newThread.setName(stringBuilder.toString());
        return newThread;
    }
}
