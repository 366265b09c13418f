/*
 * Reads the bytes of a file from start (inclusive) to end (exclusive) into a new array, seeking
 * with a RandomAccessFile that is closed afterwards.
 */
package com.template.util.http.form;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the bytes start..end of a file.
 */
public class RandomStreamToByte {

    private final File mFile;
    private final long mStart;
    private final long mEnd;

    public RandomStreamToByte(File file, long start, long end) {
        mFile = file;
        mStart = start;
        mEnd = end;
    }

    public byte[] writeTo() throws IOException {
        byte[] bytes = new byte[(int) (mEnd - mStart)];
        try (RandomAccessFile raf = new RandomAccessFile(mFile, "r")) {
            raf.seek(mStart);
            // readFully throws EOFException if the file ends before end, so a short array is never
            // returned.
            raf.readFully(bytes);
        }
        return bytes;
    }
}
