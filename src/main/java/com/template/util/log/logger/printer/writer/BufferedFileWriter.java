/*
 * Writes log text to a file through an appending stream that sits behind a private char buffer,
 * and after each write decides whether to push the text to disk. In buffered mode, a flush happens
 * only once more than WRITE_GAP ms separate the current log time from the last flush time. In
 * unbuffered mode, every write is flushed. A normal flush goes through MyBufferedWriter.flush,
 * which drains the char buffer and then calls MyFileWriter.flush, which syncs the file descriptor.
 */
package com.template.util.log.logger.printer.writer;

import android.util.Log;

import com.template.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class BufferedFileWriter extends AbstractFileWriter {
    private static final int BUFFER_SIZE = 4096;
    private static final int WRITE_GAP = 2000; // 2s
    /**
     * Stays at -1 until the first write sets the reference time.
     */
    private long mLastWriteMsgTime = -1; // 记录上次写文件的时间
    private long mCurrentTime = 0;
    /**
     * Set by setBuffered(false) so that the next unbuffered write also performs one forced flush.
     */
    private volatile boolean mNextForceFlush = false;

    public BufferedFileWriter() {
        this(null);
    }

    public BufferedFileWriter(Writer writer) {
        super(writer);
    }

    @Override
    public Writer createWrite(File file) throws IOException {
        // The file is opened in append mode so existing log content is kept. If the buffered
        // wrapper cannot be built, the stream is closed before an IOException is thrown.
        MyFileWriter fileWriter = new MyFileWriter(new FileOutputStream(file, true));
        try {
            return new MyBufferedWriter(fileWriter, BUFFER_SIZE, null);
        } catch (Exception e) {
            fileWriter.close();
            throw new IOException("createWrite error");
        }
    }

    @Override
    public void writer(String msg, long logTimeMillis) throws IOException {
        if (msg == null) {
            return;
        }
        super.writer(msg, logTimeMillis);
        flushIfNeed(logTimeMillis);
    }

    @Override
    public void writer(String msg) throws IOException {
        if (msg == null) {
            return;
        }
        super.writer(msg);
        // This overload receives no log time, so the current wall-clock time is used instead.
        long logTimeMillis = System.currentTimeMillis();
        flushIfNeed(logTimeMillis);
    }

    /**
     * In unbuffered mode, flush() first drains the char buffer, then any pending forced flush runs
     * once and the flag is cleared. In buffered mode, a negative time means the clock is read
     * instead. Example with WRITE_GAP 2000: the first write at 1000 sets the reference, giving a
     * gap of 0. A write at 2500 gives a gap of 1500, so nothing is flushed. A write at 3100 gives
     * 2100, so it flushes and the reference becomes 3100. A negative gap, caused by time going
     * backwards, also flushes and resets the reference.
     */
    private void flushIfNeed(long logTimeMillis) throws IOException {
        if (!mUseBuffer) {
            flush();
            if (mNextForceFlush) {
                flush(true);
                mNextForceFlush = false;
            }
        } else {
            if (logTimeMillis < 0) {
                mCurrentTime = System.currentTimeMillis();
            } else {
                mCurrentTime = logTimeMillis;
            }
            if (mLastWriteMsgTime == -1) {
                mLastWriteMsgTime = mCurrentTime;
            }
            long gap = mCurrentTime - mLastWriteMsgTime;
            if (gap > WRITE_GAP || gap < 0) {
                mLastWriteMsgTime = mCurrentTime;
                flush();
            }
        }
    }

    @Override
    public void update(Writer writer) {
        // After the writer is swapped, flushIfNeed runs so that unbuffered mode pushes the new
        // writer at once. Any IOException is logged and dropped because update declares none.
        super.update(writer);
        long logTimeMillis = System.currentTimeMillis();
        try {
            flushIfNeed(logTimeMillis);
        } catch (IOException e) {
            Log.e("BufferedFileWriter", " error ignore: " + e.getMessage());
        }
    }

    @Override
    public void setBuffered(boolean useBuffer) {
        super.setBuffered(useBuffer);
        if (!useBuffer) {
            mNextForceFlush = true;
        }
    }

    @Override
    public void flush() throws IOException {
        super.flush();
    }

    @Override
    public void flush(boolean force) throws IOException {
        // A forced flush goes straight to MyFileWriter through flushFroce and skips the char
        // buffer, so callers drain that buffer first with flush(). Writers of any other type get
        // nothing on force.
        if (force) {
            if (mFileWriter instanceof MyBufferedWriter) {
                ((MyBufferedWriter)mFileWriter).flushFroce();
            }
        } else {
            flush();
        }
    }

    /**
     * An OutputStreamWriter that, after flushing its encoder, calls sync on the stream's file
     * descriptor so the written bytes are forced to the storage device.
     */
    public class MyFileWriter extends OutputStreamWriter {
        private FileOutputStream mMyOut;

        public MyFileWriter(FileOutputStream out) throws IOException {
            super(out);
            mMyOut = out;
        }

        public void flush() throws IOException {
            super.flush();
            if (mMyOut != null) {
                FileDescriptor fd = mMyOut.getFD();
                if(fd != null) {
                    fd.sync();
                }
            }
        }

        public void flushForce() throws IOException {
            super.flush();
            if (mMyOut != null) {
                FileDescriptor fd = mMyOut.getFD();
                if(fd != null) {
                    fd.sync();
                }
            }
        }

        /**
         * An IllegalStateException during close is logged and swallowed; an IOException still
         * propagates.
         */
        public void close() throws IOException {
            try {
                super.close();
            }catch (IOException e){
                throw e;
            }catch(IllegalStateException e){
                AndroidPrinter.log("E/:", "MyFileWriter", e, " close error");
            }
        }
    }

    /**
     * A fixed-size char buffer in front of MyFileWriter. nChars is its capacity and nextChar
     * counts the chars filled, so cb[0..nextChar) is the output still waiting to be written.
     */
    private static class MyBufferedWriter extends Writer {
        private static int defaultCharBufferSize = 4096;
        private MyFileWriter out;
        private char cb[];
        private int nChars, nextChar;

        MyBufferedWriter(MyFileWriter out) {
            this(out, defaultCharBufferSize, null);
        }

        MyBufferedWriter(MyFileWriter out, int sz, IFlushCallBack callBack) {
            super();
            if (sz <= 0)
                throw new IllegalArgumentException("Buffer size <= 0");
            this.out = out;
            cb = new char[sz];
            nChars = sz;
            nextChar = 0;
        }

        public void flushFroce() throws IOException {
            out.flushForce();
        }

        /**
         * Writes only the filled part and resets the count; an empty buffer makes no call at all.
         */
        void flushBuffer() throws IOException  {
            if (nextChar == 0)
                return;
            out.write(cb, 0, nextChar);
            nextChar = 0;
        }

        public void write(int c) throws IOException {
            // The buffer is drained before storing the char, so a full buffer never overflows.
            if (nextChar >= nChars)
                flushBuffer();
            cb[nextChar++] = (char) c;
        }

        private int min(int a, int b) {
            if (a < b) return a;
            return b;
        }

        public void write(char cbuf[], int off, int len) throws IOException {
            if ((off < 0) || (off > cbuf.length) || (len < 0) ||
                    ((off + len) > cbuf.length) || ((off + len) < 0)) {
                throw new IndexOutOfBoundsException();
            } else if (len == 0) {
                return;
            }

            // A chunk at least as large as the whole buffer is not copied. The pending chars are
            // written first to keep the order, then the chunk is written directly.
            if (len >= nChars) {
                flushBuffer();
                out.write(cbuf, off, len);
                return;
            }

            // The input is copied in pieces that fit the free space, and the buffer is drained
            // each time it fills. Example with a capacity of 4096, 4000 chars filled and 200 chars
            // to write: 96 chars fill the buffer, it is drained, and the other 104 start the next
            // fill.
            int b = off, t = off + len;
            while (b < t) {
                int d = min(nChars - nextChar, t - b);
                System.arraycopy(cbuf, b, cb, nextChar, d);
                b += d;
                nextChar += d;
                if (nextChar >= nChars) {
                    flushBuffer();
                }
            }
        }

        public void write(String s, int off, int len) throws IOException {
            int b = off, t = off + len;
            while (b < t) {
                int d = min(nChars - nextChar, t - b);
                s.getChars(b, b + d, cb, nextChar);
                b += d;
                nextChar += d;
                if (nextChar >= nChars) {
                    flushBuffer();
                }
            }
        }

        public void newLine() throws IOException {
            write('\n');
        }

        /**
         * Drains the buffer and then flushes MyFileWriter, which also syncs the descriptor.
         */
        public void flush() throws IOException {
            flushBuffer();
            out.flush();
        }

        public void close() throws IOException {
            if(out == null) {
                return ;
            }
            // The finally block closes the stream and drops the references even if draining fails.
            // Because out is then null, a later close returns at once.
            try {
                flushBuffer();
            } finally {
                out.close();
                out = null;
                cb = null;
            }
        }

        interface IFlushCallBack {
            void onFlushed();
        }

    }
}
