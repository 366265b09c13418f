/*
 * Pools byte buffers by keeping each one in two lists: one sorted by size, for finding the
 * smallest buffer that fits, and one in return order, for eviction. mCurrentSize tracks the bytes
 * held, and both methods are synchronized because worker threads share one pool.
 */
package com.template.util.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Reuses byte buffers for reading response bodies; keeps at most sizeLimit bytes, dropping the
 * least recently used buffers beyond that.
 */
public class ByteArrayPool {

    private static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            // Sorts by ascending length; buffers are at most sizeLimit bytes, so the subtraction
            // stays small.
            return lhs.length - rhs.length;
        }
    };

    private final List<byte[]> mBuffersByLastUse = new LinkedList<>();
    private final List<byte[]> mBuffersBySize = new ArrayList<>(64);
    private int mCurrentSize = 0;
    private final int mSizeLimit;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /**
     * A pooled buffer of at least len bytes, or a new one.
     */
    public synchronized byte[] getBuf(int len) {
        // The list is sorted ascending, so the first fit is the smallest buffer big enough.
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            byte[] buf = mBuffersBySize.get(i);
            if (buf.length >= len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        // A new buffer is not counted until it is returned.
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        // Buffers larger than the whole limit are never kept.
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mBuffersByLastUse.add(buf);
        int pos = Collections.binarySearch(mBuffersBySize, buf, BUF_COMPARATOR);
        if (pos < 0) {
            // A negative result encodes the insertion point as -(point) - 1, so this recovers the
            // point and keeps the list sorted.
            pos = -pos - 1;
        }
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length;
        // Evicts the earliest returned buffers first: with a limit of 100, returning 60 then 50
        // makes 110, so the 60-byte buffer is dropped.
        while (mCurrentSize > mSizeLimit) {
            byte[] old = mBuffersByLastUse.remove(0);
            mBuffersBySize.remove(old);
            mCurrentSize -= old.length;
        }
    }
}
