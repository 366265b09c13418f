/*
 * Keeps its growing buffer in pooled arrays: each resize takes a larger array from the pool,
 * copies the written bytes and returns the old array, and close hands the last buffer back, after
 * which the stream holds none.
 */
package com.template.util.http;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose buffers come from, and go back to, a ByteArrayPool.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

    private static final int DEFAULT_SIZE = 256;
    private final ByteArrayPool mPool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        mPool = pool;
        buf = mPool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() {
        mPool.returnBuf(buf);
        buf = null;
    }

    private void expand(int i) {
        if (count + i <= buf.length) {
            return;
        }
        // Asks for twice the needed size: with count 200 and 100 more bytes, a 600-byte buffer.
        byte[] newbuf = mPool.getBuf((count + i) * 2);
        System.arraycopy(buf, 0, newbuf, 0, count);
        mPool.returnBuf(buf);
        buf = newbuf;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }
}
