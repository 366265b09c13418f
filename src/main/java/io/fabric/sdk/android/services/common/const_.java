package io.fabric.sdk.android.services.common;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Queue file of the event store this_ (missing from the tree): records are appended to the file, each
 * as its 4-byte length followed by its bytes, until this_ moves the whole file away.
 */
public class const_ implements Closeable {
    private final RandomAccessFile file;
    private int usedBytes;

    public const_(File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        this.usedBytes = (int) this.file.length();
    }

    /** Appends one record. */
    public synchronized void raro(byte[] record) throws IOException {
        this.file.seek(this.usedBytes);
        this.file.writeInt(record.length);
        this.file.write(record);
        this.usedBytes += 4 + record.length;
    }

    /** Bytes the records take up in the file. */
    public synchronized int ayu() {
        return this.usedBytes;
    }

    public synchronized boolean isEmpty() {
        return this.usedBytes == 0;
    }

    /** Whether a record of the given size still fits in a file of at most maxBytes. */
    public synchronized boolean pulcher(int recordSize, int maxBytes) {
        return this.usedBytes + 4 + recordSize <= maxBytes;
    }

    @Override
    public synchronized void close() throws IOException {
        this.file.close();
    }
}
