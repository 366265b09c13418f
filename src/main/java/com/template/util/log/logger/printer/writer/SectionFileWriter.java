/*
 * Collects log text in a StringBuilder and hands it to the wrapped writer in batches. A batch goes
 * out once the builder passes BUFFER_SIZE chars, or once more than WRITE_GAP ms of wall-clock time
 * have passed since the last hand-off, as checked at the next write. When buffering is off, every
 * write sends a batch. The log time argument is ignored; only the system clock counts.
 */
package com.template.util.log.logger.printer.writer;

import android.util.Log;

import com.template.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class SectionFileWriter extends AbstractFileWriter {
    private static final int BUFFER_SIZE = 4096;
    private static final int WRITE_GAP = 2000; // 2s
    private long mLastFlushTime = -1;// 记录上次写文件的时间
    private long mCurrentTime = 0;
    private StringBuilder mMsgBuffer = new StringBuilder(BUFFER_SIZE + 1024);


    public SectionFileWriter() {
        this(null);
    }

    public SectionFileWriter(Writer writer) {
        super(writer);
    }

    @Override
    public Writer createWrite(File file) throws IOException {
        // FileWriter opened without an append flag replaces any existing file content.
        return new FileWriter(file);
    }

    @Override
    public void writer(String msg, long logTimeMillis) throws IOException {
        if (msg == null) {
            return;
        }

        mMsgBuffer.append(msg);
        flushIfNeed();
    }

    @Override
    public void writer(String msg) throws IOException {
        if (msg == null) {
            return;
        }

        mMsgBuffer.append(msg);
        flushIfNeed();
    }

    @Override
    public void update(Writer writer) {
        super.update(writer);
        try {
            flushIfNeed();
        } catch (IOException e) {
            Log.e("SectionFileWriter", " error ignore: " + e.getMessage());
        }
    }

    /**
     * Example: the last hand-off was at 10000 and 300 chars are buffered. A write at 11500 waits,
     * while one at 12100 sends the batch. Hand-offs triggered by size also reset the timer.
     */
    private void flushIfNeed() throws IOException {
        if (!mUseBuffer) {
            flush();
        } else {
            if (mMsgBuffer.length() > BUFFER_SIZE) {
                mLastFlushTime = System.currentTimeMillis();
                flush();
            } else {
                mCurrentTime = System.currentTimeMillis();
                if (mLastFlushTime == -1) {
                    mLastFlushTime = mCurrentTime;
                }
                long gap = mCurrentTime - mLastFlushTime;
                if (gap > WRITE_GAP) {
                    mLastFlushTime = mCurrentTime;
                    flush();
                }
            }
        }
    }

    /**
     * An IllegalStateException during close is logged and swallowed; an IOException propagates.
     */
    public void close() throws IOException {
        try {
            super.close();
        } catch (IOException e) {
            throw e;
        }catch(IllegalStateException e){
            AndroidPrinter.log("E/:", "SectionFileWriter", e, " close error");
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            // Passes the batch to the base write, which does not flush the wrapped writer. The
            // builder is cleared only after the write succeeds, so a failed write keeps the text
            // for the next try, while a null writer leads to the builder being cleared without
            // anything written.
            super.writer(mMsgBuffer.toString(), -1L);
            mMsgBuffer.setLength(0);
        } catch (IOException e) {
            throw e;
        }
    }
}
