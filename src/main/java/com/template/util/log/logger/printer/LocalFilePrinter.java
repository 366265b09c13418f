/*
 * Writes log entries to disk. Each log call turns its arguments into text with an
 * ILogTransformation, asks an IFileStrategy for the target file, and passes the text to an
 * AbstractFileWriter. The printer tracks the file its writer outputs to and reopens the writer
 * whenever the strategy returns a different File object, giving the new path to an optional
 * IPrinterListener. With the default SectionFileStrategy, updatePath must set a non-empty
 * directory and name before the first log call, because getFile throws otherwise.
 */
package com.template.util.log.logger.printer;

import android.util.Log;

import com.template.util.log.logger.Utils;
import com.template.util.log.logger.printer.filestrategy.IFileStrategy;
import com.template.util.log.logger.printer.filestrategy.SectionFileStrategy;
import com.template.util.log.logger.printer.transformation.GeneralTransformation;
import com.template.util.log.logger.printer.transformation.ILogTransformation;
import com.template.util.log.logger.printer.writer.AbstractFileWriter;
import com.template.util.log.logger.printer.writer.BufferedFileWriter;
import com.template.util.log.logger.printer.writer.IPrinterListener;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public class LocalFilePrinter implements IPrinter {
    private static final String TAG = "LocalFilePrinter";

    private AbstractFileWriter mWiter;
    private IFileStrategy mFileStrategy;
    private ILogTransformation mLogTransformer;
    private IPrinterListener mListener;

    /**
     * Each getPrinter call builds a new LocalFilePrinter, but all of them share this factory's
     * strategy, writer and transformer instances; the private constructor lets only
     * LocalFilePrinter code create a factory.
     */
    public static class LocalFilePrinterFactory implements IPrinterFactory {
        private AbstractFileWriter mWiter;
        private IFileStrategy mFileStrategy;
        private ILogTransformation mLogTransformer;

        private LocalFilePrinterFactory(IFileStrategy fileStrategy, AbstractFileWriter writer, ILogTransformation transformer) {
            mFileStrategy = fileStrategy;
            mWiter = writer;
            mLogTransformer = transformer;
        }

        @Override
        public IPrinter getPrinter() {
            return new LocalFilePrinter(mFileStrategy, mWiter, mLogTransformer);
        }
    }

    ///--- start 构造函数
    public LocalFilePrinter() {
        // Nulls make the private constructor fall back to SectionFileStrategy, BufferedFileWriter
        // and GeneralTransformation.
        this(null, null, null);
    }

    private LocalFilePrinter(IFileStrategy fileStrategy, AbstractFileWriter writer, ILogTransformation transformer) {
        if (fileStrategy == null) {
            mFileStrategy = new SectionFileStrategy();
        } else {
            mFileStrategy = fileStrategy;
        }

        if (writer == null) {
            mWiter = new BufferedFileWriter();
        } else {
            mWiter = writer;
        }

        if (transformer == null) {
            mLogTransformer = new GeneralTransformation();
        } else {
            mLogTransformer = transformer;
        }
    }

    ///--- end 构造函数

    ///--- start IPrinter实现
    @Override
    public void log(String level, long time, String tag, String subTag, Throwable throwable, String msg, Object... args) {
        String content = mLogTransformer.log(level, time, tag, subTag, throwable, msg, args);

        // A transformer that returns null or empty text drops the entry before any file lookup.
        if (content == null || content.length() <= 0) {
            return;
        }

        File file = mFileStrategy.getFile();
        if (file == null) {
            return;
        }

        // 如果文件发生改变就更换文件
        if (file != mCurruntLogFile) {
            // Compared by identity: the strategy returns the same File instance until it switches,
            // so a new instance means the writer must be reopened. The listener is skipped when
            // updateNewFile leaves mCurruntLogFile null after both open attempts fail.
            updateNewFile(file);
            if (mListener != null && mCurruntLogFile != null) {
                mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());
            }
        }

        try {
            mWiter.writer(content,time);
        } catch (IOException e) {
            AndroidPrinter.log("E/:", TAG, e, " writer error %s", file.getAbsolutePath());

            // 写入错误时，重新打开当前日志文件
            File preFile = mCurruntLogFile;
            // Passing the same File recreates the writer on it. If that fails, updateNewFile falls
            // back to a file forced from the strategy, so the listener is told only when the File
            // object actually changed.
            updateNewFile(mCurruntLogFile);
            if (mListener != null && mCurruntLogFile != null && preFile != mCurruntLogFile) {
                mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void updatePath(String dir, String name, String processName) {
        // Fails at once on an empty directory or name instead of on a later log call.
        if (Utils.isEmpty(dir) || Utils.isEmpty(name)) {
            throw new RuntimeException("LocalFilePrinterlogDir and logName must be not empty!");
        }

        mFileStrategy.updatePath(dir, name, processName);
    }

    @Override
    public String getCurrentLogFilePath() {
        // Returns an empty string, not null, while no file is open.
        if (mCurruntLogFile != null) {
            return mCurruntLogFile.getAbsolutePath();
        } else {
            return "";
        }
    }

    @Override
    public void setListener(IPrinterListener listener) {
        mListener = listener;
    }

    @Override
    public void setBuffered(boolean buffer) {
        if (mWiter != null) {
            mWiter.setBuffered(buffer);
        }
    }

    @Override
    public void flush(boolean rotateSync) {
        if (mWiter != null) {
            try {
                // Flushes first so buffered text lands in the old file. With rotateSync true a
                // file is forced from the strategy; SectionFileStrategy then returns a new File
                // object even within the same minute, so the writer is reopened.
                mWiter.flush(rotateSync);

                if (rotateSync) {
                    File old = mCurruntLogFile;
                    updateNewFile(createNewFile());
                    if (mListener != null && mCurruntLogFile != null && old != mCurruntLogFile) {
                        mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());
                    }
                }
            } catch (IOException e) {
                // The error is written through this printer itself, with time 0 and an empty tag,
                // and also to the Android log.
                log("E/:", 0L, "", TAG, e, " flush error" + (rotateSync ? "true" : "false"));
                AndroidPrinter.log("E/:", TAG, e, " flush error" + (rotateSync ? "true" : "false"));
            }
        }
    }
    ///--- end IPrinter实现

    ///--- start 写容器和日志文件
    private File mCurruntLogFile;

    /**
     * Points the printer and its writer at file. If this throws IOException, one retry is made on
     * a file forced from the strategy, while other throwables are only logged. The writer's update
     * runs only when an output was created, so after a total failure it gets no new output and
     * mCurruntLogFile is null.
     */
    private void updateNewFile(File file) {
        if (file == null) {
            return;
        }

        Writer writr = null;
        try {
            ensureFileExist(file); // 确保存在

            // 更换日志输出文件
            mCurruntLogFile = file;
            // 创建文件输出流
            writr = mWiter.createWrite(mCurruntLogFile);
        } catch (IOException e) {
            AndroidPrinter.log("E/:", TAG, e, " updateNewFile error %s", file.getAbsolutePath());
            mCurruntLogFile = null;
            // 如果创建失败则，重新创建一个文件重试
            if (file != null) {
                File newFile = null;
                try {
                    newFile = createNewFile();
                    mCurruntLogFile = newFile;
                    // 创建文件输出流
                    writr = mWiter.createWrite(mCurruntLogFile);
                } catch (IOException e1) {
                    mCurruntLogFile = null;
                    AndroidPrinter.log("E/:", TAG, e1, " updateNewFile error retry %s", newFile.getAbsolutePath());
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "updateNewFile ", throwable);
        }

        if (writr != null) {
            mWiter.update(writr);
        }
    }

    private boolean ensureFileExist(File file) {
        return Utils.ensureFileExist(file);
    }

    ///--- end 写容器和日志文件

    ///--- start 私有方法
    private File createNewFile() {
        return mFileStrategy.createNewFileForce();
    }
    ///--- end 私有方法
}
