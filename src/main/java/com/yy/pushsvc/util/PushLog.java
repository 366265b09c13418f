/*
 * Writes log lines to a file in the background. log() prefixes each message with process and
 * thread ids and puts it on a shared deque. A consumer loop started by init takes entries off the
 * deque and appends them through logInner, adding a timestamp and tag. init must run first to read
 * the SDK version, create the file and start that loop; until then messages only pile up in the
 * deque. The file moves to a backup after 15000 entries, or at creation when the existing file is
 * over 1.5 MB.
 */
package com.yy.pushsvc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.yy.pushsvc.simplify.AppPushInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class PushLog {

    private static final String TAG = "PushLog";
    /**
     * Static tag placed after the timestamp in every line. It stays empty until setTag wraps a
     * non-null tag in brackets.
     */
    private static String mTag = "";

    /**
     * Unbounded queue between callers and the writer thread, so log() never waits on file I/O.
     */
    private static final BlockingDeque<String> deque = new LinkedBlockingDeque<>();
    private String sdkVersion;

    public static PushLog inst() {
        return Holder.log;
    }

    private PushLog() {
    }

    /**
     * The holder defers creating the singleton until the first inst() call, and class
     * initialisation makes that creation happen once.
     */
    private static class Holder {
        static PushLog log = new PushLog();
    }
    /**
     * Submits an endless take-and-write loop to the pool. take blocks while the queue is empty,
     * and each Throwable is logged so one failed entry does not end the loop. Each call adds
     * another consumer.
     */
    private void watchDog() {
        Log.d(TAG, "logflush:curThread=" + Thread.currentThread().getId() + ",mainThread=" + Looper.getMainLooper().getThread().getId());
        Runnable watchTask = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        logInner(deque.take());
                    } catch (Throwable e) {
                        Log.w(TAG, "flush exception:" + Log.getStackTraceString(e));
                    }
                }
            }
        };
        PushThreadPool.getPool().execute(watchTask);
    }

    // 写入日志
    @SuppressLint("SimpleDateFormat")
    public void log(String data) {
        try {
            // The pid:tid prefix is captured on the calling thread, because the writer thread has
            // different ids.
            data = "[" + Process.myPid() + ":" + Process.myTid() + "]" + data;
            deque.add(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Echoes to logcat only when the literal version string, upper-cased, contains
            // SNAPSHOT.
            if ("3.4.76-ot".toUpperCase().contains("SNAPSHOT")) { //snap shot
                Log.i(TAG, data);
            }
        }
    }

    /**
     * Synchronized together with checkLogCount, so a rotation cannot swap mLogFile in the middle
     * of a write. The file is opened in append mode for each entry, so every line is on disk
     * before the next one is taken.
     */
    private synchronized void logInner(String data) {
        if (data == null || TextUtils.isEmpty(data))
            return;
        FileOutputStream raf = null;
        if (mLogFile == null) {
            Log.e(TAG, "logInner create new logFile");
            // File creation is retried lazily. If it fails, for example because storage is not
            // mounted, the entry is dropped.
            if (false == createFile())
                return;
        }
        try {
            raf = new FileOutputStream(mLogFile, true);
            FileChannel channel = raf.getChannel();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS");
            String time = simpleDateFormat.format(new Date(PushTimeCalculator.getCurrentTimeMillis()));
            data = time + " " + mTag + " " + data + "\n";
            // wrap leaves position at 0, and put copies the same bytes over the array and moves
            // position to the end. flip then sets the limit to the full length, so the loop writes
            // every byte. The bytes use the platform default charset.
            ByteBuffer bytes = ByteBuffer.wrap(data.getBytes());
            bytes.put(data.getBytes());
            bytes.flip();// 反转
            while (bytes.hasRemaining()) {// 判断是否写完了
                channel.write(bytes);// 写入日志文件
            }
            channel.close();
            raf.flush();
            // 检查 日志条数
            checkLogCount(false);
            logCount++;
        } catch (Throwable e) {
            Log.e(TAG, "logInner exception:" + Log.getStackTraceString(e));
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Throwable e) {
                    Log.e(TAG, "close raf exception:" + Log.getStackTraceString(e));
                }
            }
        }
    }

    // 工作路径
    private static String logDir = null;

    // 内存文件句柄
    private static File mLogFile = null;

    // 日志计数
    private static int logCount = 0;
    private static int MAX_LOG_COUNT = 15000;

    /**
     * createFile uses this only while mLogFile is null, but every rotation builds its paths from
     * the current value.
     */
    public void setupLogDir(String logDir) {
        PushLog.logDir = logDir;
    }

    public String getLogPath() {
        return logDir;
    }

    public void setTag(String tag) {
        if (tag != null) {
            mTag = "[" + tag + "]";
        }
    }

    /**
     * The order matters: sdkVersion is read before createFile so the start banner contains it, and
     * the consumer starts last.
     */
    public void init(Context context) {
        sdkVersion = AppPushInfo.getYYPushVersion(context);
        createFile();
        watchDog();
    }

    private boolean createFile() {
        // Without mounted external storage this returns false and mLogFile stays null, so logInner
        // tries again on every entry.
        if (!externalStorageExist()) {
            return false;
        }
        if (StringUtil.isNullOrEmpty(logDir)) {
            logDir = PushFileHelper.instance().getPushLogDir();
        }
        try {
            if (mLogFile != null)
                return true;
            // The banner is queued through log(), so the writer thread appends it once the file
            // exists.
            log("---- PushLogStart " + mTag + " " + sdkVersion + " ----");
            String lname = logDir + File.separator
                    + "pushsvc_log.txt";

            Log.i(TAG, "log file path=" + lname);

            File the_file = new File(lname);
            File parents = the_file.getParentFile();
            if (!parents.exists()) {
                parents.mkdirs();
            }
            // 1.5 * 1024 * 1024 = 1,572,864 bytes; a larger existing file is moved to the backup
            // before logging resumes.
            if (the_file.length() > (1.5 * 1024 * 1024)) {
                checkLogCount(true);
            }
            // createNewFile does nothing if the file exists. mLogFile is set only if the file
            // exists afterwards, yet the method returns true either way.
            the_file.createNewFile();
            if (the_file.exists()) {
                mLogFile = the_file;
            }
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "init exception:" + Log.getStackTraceString(e));
            return false;
        }
    }


    private boolean externalStorageExist() {
        boolean exist = false;
        try {
            exist = Environment.getExternalStorageState().equalsIgnoreCase(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            Log.e(TAG," "+Log.getStackTraceString(e));
        }
        return exist;
    }

    /**
     * Rotates when the count limit is reached or change forces it. It deletes the old backup,
     * renames the current file to the backup name, creates a fresh empty file and points mLogFile
     * at it. The count resets in finally even if rotation failed, so a failed rotation is not
     * retried for another 15000 entries.
     */
    private synchronized void checkLogCount(boolean change) {
        if (logCount >= MAX_LOG_COUNT || change) {
            try {
                String lname = logDir + File.separator + AppInfo.instance().getLogName();
                String to_move_file_path = logDir + File.separator + AppInfo.instance().getLogNameBak();

                File my_file_name = new File(lname);
                File to_move_file = new File(to_move_file_path);
                if (to_move_file.exists()) {
                    to_move_file.delete();
                }
                my_file_name.renameTo(to_move_file);

                my_file_name.createNewFile();
                mLogFile = my_file_name;

            } catch (Exception e) {
                Log.e(TAG, "checkLogCount exception:" + e);
            } finally {
                logCount = 0;
            }
        }

    }
}
