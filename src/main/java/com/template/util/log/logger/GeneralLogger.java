/*
 * Turns filtered log calls into queued write jobs. log() sends error-level messages, and all
 * others when the Android flag is set, to AndroidPrinter, then fills a pooled LoggerRunnable and
 * hands it to an IQueueExecutor. The default executor is one background thread draining an
 * unbounded blocking queue, so entries reach the printer in call order, off the caller's thread.
 * flush() leaves a one-shot task for that thread and wakes it; stop() clears pending entries and
 * drops the executor, after which log() reaches only AndroidPrinter. Builder checks the directory
 * and name, defaults to LocalFilePrinter and configures the printer before the logger exists.
 */
package com.template.util.log.logger;

import android.util.Log;

import com.template.util.BasicConfig;
import com.template.util.log.logger.printer.AndroidPrinter;
import com.template.util.log.logger.printer.IPrinter;
import com.template.util.log.logger.printer.IPrinterFactory;
import com.template.util.log.logger.printer.LocalFilePrinter;
import com.template.util.log.logger.printer.writer.IPrinterListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import tv.athena.util.valid.BlankUtil;

/**
 * 日志默认实现类
 */
public class GeneralLogger extends AbstractLogger {

    private static final String TAG = "GeneralLogger";

    private IPrinter mPrinter;
    private IQueueExecutor mExecutor;
    private boolean mStoped;
    /**
     * When false, only error-level messages go to AndroidPrinter.
     */
    private boolean mOpenAndroidLog;

    /**
     * A null executor makes the logger create and start its own writer thread.
     */
    private GeneralLogger(IPrinter printer, IQueueExecutor executor) {
        mExecutor = executor;
        if (mExecutor == null) {
            initExecutor();
        }
        mPrinter = printer;
    }

    public void updatePath(String logDirPath, String logName, String processName) {
        mPrinter.updatePath(logDirPath, logName, processName);
    }

    public void setPrinterListener(IPrinterListener printerListener) {
        mPrinter.setListener(printerListener);
    }

    public String getCurrentLogFilePath() {
        return mPrinter.getCurrentLogFilePath();
    }

    @Override
    public void flush() {
        IQueueExecutor executor = mExecutor;
        // Only the built-in thread executor can flush; with a supplied executor this returns
        // without doing anything.
        if (executor == null || !(executor instanceof MyExcutor)
                || !(executor instanceof Thread)) {
            return;
        }
        Thread t = (Thread) executor;
        // The priority raised here is set back to NORM_PRIORITY by the task itself, on the writer
        // thread, after the printer flush.
        t.setPriority(Thread.MAX_PRIORITY);
        ((MyExcutor) executor).flush(new Runnable() {
            // This task runs on the writer thread at the top of its loop, once the current
            // take() returns.
            @Override
            public void run() {
                // Only at verbose or debug output; this log call enqueues a new entry, so the
                // "flush!" line is written after mPrinter.flush, not before it.
                if (mOutputLevel < LogLevel.LEVEL_INFO) {
                    GeneralLogger.this.log(LogLevel.LEVEL_INFO_STR, System.currentTimeMillis(), "", TAG, null, "flush!");
                }
                //交给具体Printer去处理flush
                mPrinter.flush(true);
                if (mOutputLevel < LogLevel.LEVEL_INFO) {
                    GeneralLogger.this.log(LogLevel.LEVEL_INFO_STR, System.currentTimeMillis(), "", TAG, null, "flush end!");
                }
                Thread tt = Thread.currentThread();
                tt.setPriority(Thread.NORM_PRIORITY);
            }
        });
    }

    @Override
    public void stop() {
        // Only the built-in thread is told to stop; a supplied executor is just released.
        if (mExecutor instanceof MyExcutor) {
            MyExcutor excutor = ((MyExcutor) mExecutor);
            excutor.doStop();
        }
        // With the executor null, log() returns after the AndroidPrinter step, so nothing more is
        // queued.
        mExecutor = null;
        mStoped = true;
    }

    @Override
    public void setOutputLevel(int outputLevel) {
        super.setOutputLevel(outputLevel);
    }

    public void setOpenAndroidLogFlag(boolean openAndroidLog) {
        mOpenAndroidLog = openAndroidLog;
    }

    private static class MyExcutor extends Thread implements IQueueExecutor {
        private final BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
        private Runnable mRunnableToRun;
        /**
         * Volatile because it is set on the caller's thread and read on the writer thread; a
         * second flush before the first runs replaces the pending task.
         */
        private volatile Runnable mFlushRunable = null;
        private static final int MAX_UNKNOWN_EXCEPTION = 5;
        /**
         * Counts unexpected throwables from queued work; once it exceeds 5, the sixth, the loop
         * exits and execute refuses new work.
         */
        private int mCatchNum = 0;

        MyExcutor() {
        }

        @Override
        public void start() {
            super.start();
        }

        /**
         * Discards queued entries only; the thread is not interrupted and keeps waiting in take().
         */
        public void doStop() {
            if (!this.isAlive() || this.isInterrupted()) {
                return;
            }
            try {
                mQueue.clear();
            } catch (Exception e) {
                Log.e(TAG, "doStop() error", e);
            }
        }

        public void flush(Runnable flushRunable) {
            mFlushRunable = flushRunable;
            // An empty entry wakes the loop from take() on an empty queue, so the flush runs now.
            mQueue.offer(() -> { });
        }

        @Override
        public void execute(Runnable runnable) {
            if (mCatchNum > MAX_UNKNOWN_EXCEPTION) {
                Log.e(TAG, "GeneralLogger is stop working !");
                return;
            }
            // Work is dropped once the thread has ended, e.g. after run returned on too many
            // failures.
            if (!this.isAlive() || this.isInterrupted()) {
                return;
            }
            try {
                // The queue has no capacity bound, so put never waits for space.
                mQueue.put(runnable);
            } catch (InterruptedException e) {
                if (BasicConfig.getInstance().isDebuggable()) {
                    Log.e(TAG, "put log runnable error", e);
                }
            }
        }

        @Override
        public void run() {
            this.setName("GeneralLog Thread");
            for (; ; ) {
                // Checked once per loop turn before take, so a flush requested while entries are
                // queued runs after the current entry finishes.
                if (mFlushRunable != null) {
                    mFlushRunable.run();
                    mFlushRunable = null;
                }
                try {
                    mRunnableToRun = mQueue.take();
                    if (mRunnableToRun != null) {
                        mRunnableToRun.run();
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "run error 1", e);
                } catch (NullPointerException ie) {
                    Log.e(TAG, "run error 2", ie);
                } catch (Throwable e) {
                    mCatchNum++;
                    if (mCatchNum > MAX_UNKNOWN_EXCEPTION) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void log(String prefix, long time, String threadInfo, String tag, Throwable throwable, String msgWithFormat, Object... args) {
        // In debuggable builds frame 6 of the stack is taken as the call site and appended, e.g.
        // "hi" becomes "hi (Foo.java 42)".
        if (BasicConfig.getInstance().isDebuggable()) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (!BlankUtil.isBlank(stackTrace) && stackTrace.length > 6) {
                StackTraceElement stackTraceElement = stackTrace[6];
                msgWithFormat = msgWithFormat + " (" + stackTraceElement.getFileName() + " " + stackTraceElement.getLineNumber() + ")";
            }
        }
        // Compares references, so it matches the exact LEVEL_ERROR_STR constant that
        // AbstractLogger passes.
        if (mOpenAndroidLog || prefix == LogLevel.LEVEL_ERROR_STR) {
            AndroidPrinter.log(prefix, tag, throwable, msgWithFormat, args);
        }
        if (mExecutor == null || mPrinter == null) {
            return;
        }
        // Every field of the pooled entry is overwritten here, and recycle clears them again after
        // writing.
        LoggerRunnable runnable = LoggerRunnable.obtain();
        runnable.throwable = throwable;
        runnable.level = prefix;
        runnable.time = time;
        runnable.thread = threadInfo;
        runnable.tag = tag;
        runnable.msgWithFormat = msgWithFormat;
        runnable.args = args;
        runnable.printer = mPrinter;
        mExecutor.execute(runnable);
    }

    private void initExecutor() {
        mExecutor = new MyExcutor();
        ((MyExcutor) mExecutor).start();
    }

    /**
     * One pending write. Free entries form a singly linked list through mNext, guarded by
     * sPoolSync and capped at 500.
     */
    private static class LoggerRunnable implements Runnable {
        public Throwable throwable;
        public String level;
        public long time;
        public String thread;
        public String tag;
        public String msgWithFormat;
        public Object[] args;
        public IPrinter printer;

        private LoggerRunnable mNext;

        private static LoggerRunnable sPool;
        private static int sPoolSize;
        private static final Object sPoolSync = new Object();
        private static final int MAX_POOL_SIZE = 500;

        @Override
        public void run() {
            // An entry without a printer is skipped and not returned to the pool.
            if (printer == null) {
                return;
            }
            printer.log(level, time, thread, tag, throwable, msgWithFormat, args);
            // Reached only if printer.log returns normally; an entry whose write throws is not
            // pooled again.
            recycle();
        }

        private void reset() {
            thread = null;
            level = null;
            tag = null;
            msgWithFormat = null;
            args = null;
            time = 0;
            throwable = null;
            printer = null;
        }

        /**
         * Pops the list head under the lock; an empty pool creates a new instance outside the
         * lock.
         */
        public static LoggerRunnable obtain() {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    LoggerRunnable m = sPool;
                    sPool = m.mNext;
                    m.mNext = null;
                    sPoolSize--;
                    return m;
                }
            }
            return new LoggerRunnable();
        }

        void recycle() {
            reset();
            synchronized (sPoolSync) {
                // Once 500 entries are pooled, further recycled entries are simply not kept.
                if (sPoolSize < MAX_POOL_SIZE) {
                    mNext = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }
    }

    public static class Builder {
        private boolean mOpenAndroidLog;
        private IPrinter mPrinter;
        private IQueueExecutor mExecutor;
        /**
         * Stays 0 unless set; 0 is below LEVEL_VERBOSE, so nothing is filtered.
         */
        private int mLogLevel;
        private String mDir;
        private String mFileNamePrefix;
        private String mProcessName = "";
        private IPrinterListener mPrinterListener;

        public static Builder obtain(String logDir, String fileName, String processName) {
            // Throws for a null or empty directory or name; processName is not checked and may be
            // null.
            if (Utils.isEmpty(logDir) || Utils.isEmpty(fileName)) {
                throw new RuntimeException("GeneralLoggerlogDir and logName must be not empty!");
            }
            return new Builder(logDir, fileName, processName);
        }

        private Builder(String logDir, String fileName, String processName) {
            mDir = logDir;
            mFileNamePrefix = fileName;
            mProcessName = processName;
        }

        public Builder setOpenAndroidLogFlag(boolean openAndroidLog) {
            mOpenAndroidLog = openAndroidLog;
            return this;
        }

        public Builder setOutputLevel(int logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public Builder setExecutor(IQueueExecutor executor) {
            mExecutor = executor;
            return this;
        }

        /**
         * A null factory clears the printer, so build falls back to LocalFilePrinter.
         */
        public Builder setPrinterFactory(IPrinterFactory printerFactory) {
            if (printerFactory != null) {
                mPrinter = printerFactory.getPrinter();
            } else {
                mPrinter = null;
            }
            return this;
        }

        public Builder setPrinterListener(IPrinterListener printerListener) {
            mPrinterListener = printerListener;
            return this;
        }

        /**
         * Each call builds a new logger, and without a supplied executor it starts another writer
         * thread, while reusing the same printer.
         */
        public GeneralLogger build() {
            //如果主动没有设置printer，则默认初始化LocalFilePrinter
            if (mPrinter == null) {
                mPrinter = new LocalFilePrinter();
            }

            //传入输出路径
            mPrinter.updatePath(mDir, mFileNamePrefix, mProcessName);
            mPrinter.setListener(mPrinterListener);
            GeneralLogger logger = new GeneralLogger(mPrinter, mExecutor);

            logger.setOutputLevel(mLogLevel);
            logger.setOpenAndroidLogFlag(mOpenAndroidLog);
            return logger;
        }
    }
}
