package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.gpuimagefilter.base.BaseFilter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Draws the z-order of new filters (like IdGenerator, the next value is returned, then the
 * counter moves on), and releases the GL resources of filters that left a group's list.
 */
public class FilterSequence {
    private static final AtomicInteger orderCounter = new AtomicInteger(0);

    private final ArrayList<BaseFilter> pending = new ArrayList<>();

    public static int nextOrder() {
        return orderCounter.getAndIncrement();
    }

    public static void resetOrder(int order) {
        orderCounter.set(order);
    }

    /**
     * Destroys the filters that were handed over before and are no longer in the current list,
     * then remembers the current list.
     */
    public synchronized void recycle(ArrayList<BaseFilter> current) {
        for (BaseFilter filter : pending) {
            if (current == null || !current.contains(filter)) {
                filter.destroy();
            }
        }
        pending.clear();
        if (current != null) {
            pending.addAll(current);
        }
    }
}
