/*
 * Hands out sequential int ids from three independent static counters shared by all callers, each
 * starting at 0 and updated atomically. resetFilterId sets the next filter id: after
 * resetFilterId(10), nextFilterId returns 10, then 11.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    public static int NO_ID = -1;
    private static AtomicInteger filterIdCounter = new AtomicInteger(0);
    private static AtomicInteger groupIdCounter = new AtomicInteger(0);
    private static AtomicInteger keyIdCounter = new AtomicInteger(0);

    public static int nextFilterId(){
        return filterIdCounter.getAndIncrement();
    }

    public static void resetFilterId(int id){
        filterIdCounter.set(id);
    }

    public static int nextGroupId(){
        return groupIdCounter.getAndIncrement();
    }

    public static int nextKeyId(){
        return keyIdCounter.getAndIncrement();
    }
}
