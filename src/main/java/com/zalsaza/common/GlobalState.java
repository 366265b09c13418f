package com.zalsaza.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the changes made to the filter lists of all groups.
 */
public class GlobalState {
    private static final GlobalState sInstance = new GlobalState();
    private final AtomicLong mVersion = new AtomicLong(0);

    public static GlobalState getInstance() {
        return sInstance;
    }

    public long update() {
        return mVersion.incrementAndGet();
    }
}
