/*
 * Holds a Writer that subclasses create through createWrite and swap in through update. Writes,
 * flushes and closes are passed to that writer, and they do nothing while it is null. If write,
 * flush or close throws an IOException, the call is tried once more, and a second failure is
 * thrown to the caller. mUseBuffer is only stored here; subclasses read it.
 */
package com.template.util.log.logger.printer.writer;

import com.template.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public abstract class AbstractFileWriter {

    protected Writer mFileWriter;
    protected volatile boolean mUseBuffer = true;

    public AbstractFileWriter() {
        this(null);
    }

    public AbstractFileWriter(Writer writer) {
        mFileWriter = writer;
    }

    /**
     * logTimeMillis is not used here; subclasses read it to decide when to flush.
     */
    public void writer(String msg, long logTimeMillis) throws IOException{
        if (msg == null || mFileWriter == null) {
            return;
        }
        try {
            mFileWriter.write(msg);
        } catch (IOException e) {
            mFileWriter.write(msg);
        }
    }

    public void writer(String msg) throws IOException {
        if (msg == null || mFileWriter == null) {
            return;
        }

        try {
            mFileWriter.write(msg);
        } catch (IOException e) {
            mFileWriter.write(msg);
        }

    }

    public abstract Writer createWrite(File file) throws IOException;

    /**
     * Does nothing at this level; subclasses decide what the force flag means.
     */
    public void flush(boolean force) throws IOException {
    }

    public void flush() throws IOException {
        if (mFileWriter == null) {
            return;
        }
        try {
            mFileWriter.flush();
        } catch (IOException e) {
            mFileWriter.flush();
        }
    }

    public void close() throws IOException {
        if (mFileWriter == null) {
            return;
        }

        try {
            mFileWriter.flush();
            mFileWriter.close();
        } catch (IOException e) {
            mFileWriter.close();
        }
    }

    /**
     * A null writer is ignored. Otherwise the old writer is flushed and closed first, and a
     * failure during that close is logged rather than thrown, before the new writer takes its
     * place.
     */
    public void update(Writer writer) {
        if(writer == null) {
            return ;
        }
        if(mFileWriter != null){
            try {
                close();
            } catch (IOException e) {
                AndroidPrinter.log("E/:", "AbstractFileWriter", e, " close error");
            }
        }

        mFileWriter = writer;
    }

    public void setBuffered(boolean useBuffer) {
        mUseBuffer = useBuffer;
    }
}
