package com.zalsaza.ymrmodel;

import java.util.ArrayDeque;

/**
 * A pool of samples: alloc hands out a free one (or a new one), and a sample comes back
 * through its decRef.
 */
public class YYMediaSampleAlloc {
    private static final int MAX_FREE = 32;
    private static final YYMediaSampleAlloc sGlobal = new YYMediaSampleAlloc();

    private final ArrayDeque<YYMediaSample> mFree = new ArrayDeque<>();

    public static YYMediaSampleAlloc globalAllocator() {
        return sGlobal;
    }

    public YYMediaSample alloc() {
        YYMediaSample sample;
        synchronized (mFree) {
            sample = mFree.poll();
        }
        if (sample == null) {
            sample = new YYMediaSample();
        }
        sample.reuse();
        sample.mAllocator = this;
        return sample;
    }

    void free(YYMediaSample sample) {
        synchronized (mFree) {
            if (mFree.size() < MAX_FREE) {
                mFree.push(sample);
            }
        }
    }
}
