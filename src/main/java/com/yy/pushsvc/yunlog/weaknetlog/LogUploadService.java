/*
 * Uploads cached log lines in a background IntentService. Each handled intent moves the log file
 * written by LogCacheService to its copy path while holding LogCacheService.mLock. It then reads
 * the copy line by line and sends each JSON line less than a day old through the shared IYunLog
 * from KLogW. The copy is deleted only after the read loop ends, so if reading throws, the copy
 * stays and the next intent uploads it before taking newer logs.
 */
package com.yy.pushsvc.yunlog.weaknetlog;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.yunlog.IYunLog;
import com.yy.pushsvc.yunlog.KLogW;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class LogUploadService extends IntentService {

    private static String TAG = "FileUploadService";
    private static long ONE_DAY_MILLS = 24 * 60 * 60 * 1000;
    private IYunLog mLogImpl = null;

    public LogUploadService() {
        super("FileUploadService");
        mLogImpl = KLogW.getYunLogImpl();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        uploadLogs();
    }

    private void uploadLogs() {
        FileReader fread = null;
        BufferedReader bfread = null;
        try {
            // Held so the rename is ordered with other code that locks LogCacheService.mLock.
            synchronized (LogCacheService.mLock) {
                copyFile();
            }
            File copyFile = new File(LogCacheService.LOG_FILE_COPY_NAME);
            if (copyFile.exists()) {
                fread = new FileReader(LogCacheService.LOG_FILE_COPY_NAME);
                bfread = new BufferedReader(fread);
                while (true) {
                    String line = bfread.readLine();
                    // An empty line is treated as end of file.
                    if (TextUtils.isEmpty(line)) {
                        break;
                    }
                    upload(line);
                }
                deleteCopyFile();
            }
        } catch (Throwable e) {
            PushLog.inst().log(TAG + "  upload file error");
        } finally {
            try {
                if (fread != null) {
                    fread.close();
                }
                if (bfread != null) {
                    bfread.close();
                }
            } catch (Throwable e) {
                PushLog.inst().log(TAG + "  close bfread error");
            }
        }
    }

    private boolean copyFile() {
        File file = new File(LogCacheService.LOG_FILE_NAME);
        File copyFile = new File(LogCacheService.LOG_FILE_COPY_NAME);
        // A leftover copy is reused, and the current log file is left in place for a later run.
        if (copyFile.exists()) { // 如果已经存在copy文件，证明上次没有上传陈共功
            return true;
        } else if (!copyFile.exists() && file.exists()) {
            file.renameTo(copyFile);
            file.delete();
            return true;
        }
        return false;
    }

    private void deleteCopyFile() {
        try {
            File copyFile = new File(LogCacheService.LOG_FILE_COPY_NAME);
            if (copyFile.exists()) {
                copyFile.delete();
            }
        } catch (Throwable e) {
            PushLog.inst().log(TAG + " delete File error");
        }
    }

    private void upload(String log) {
        try {
            if (!TextUtils.isEmpty(log) && log.endsWith("}")) {
                JSONObject object = new JSONObject(log);
                String time = object.optString("time");
                // A missing or unparseable time makes getTimeMillis return 0, so the age is the
                // whole epoch time and the line is dropped; a line stamped 25 hours back gives
                // 90,000,000 ms, above the 86,400,000 limit.
                long temp = System.currentTimeMillis() - getTimeMillis(time);
                if (temp < ONE_DAY_MILLS) {// 日志在一天之内，才会上传，否则废弃
                    reportCommonLog(log);
                }
            }
        } catch (Throwable e) {
            PushLog.inst().log(TAG + " upload failed");
        }
    }

    /**
     * Shared formatter; IntentService runs onHandleIntent on one worker thread, so calls here are
     * not concurrent.
     */
    SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private long getTimeMillis(String time) {
        try {
            return mSdf.parse(time).getTime();
        } catch (Throwable e) {
            PushLog.inst().log(TAG + " getTimeMills error");
        }
        return 0;
    }

    private void reportCommonLog(String log) {
        if (mLogImpl != null) {
            mLogImpl.reportCommonLog("http://log.example/normal/index.php", log);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy, reportCommonLog sees null and sends nothing.
        mLogImpl = null;
    }
}
