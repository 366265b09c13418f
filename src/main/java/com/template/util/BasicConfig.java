package com.template.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Process-wide settings set once at start (ApplicationInternal.initBasicConfig): the application
 * context and the names of the app's root and log folders.
 */
public class BasicConfig {

    private static final BasicConfig sInstance = new BasicConfig();

    /**
     * Folder names, set by the start. They are fields, not setters, because the getters of the
     * same name return the resolved folders.
     */
    public String rootDir;
    public String logDir;

    private Context mContext;
    private boolean mIsDebuggable;
    private int mPictureSizeConf;

    public static BasicConfig getInstance() {
        return sInstance;
    }

    private BasicConfig() {
    }

    public Context getAppContext() {
        return mContext;
    }

    /**
     * Keeps the application context; the debuggable flag follows the app's manifest.
     */
    public void setAppContext(Context context) {
        mContext = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        if (mContext != null) {
            ApplicationInfo info = mContext.getApplicationInfo();
            mIsDebuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public boolean isDebuggable() {
        return mIsDebuggable;
    }

    /**
     * The app's root folder: rootDir under the app's external files folder, or under its
     * internal files folder when there is no external storage. Null before the start.
     */
    public File getRootDir() {
        if (mContext == null) {
            return null;
        }
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = mContext.getExternalFilesDir(null);
        }
        if (base == null) {
            base = mContext.getFilesDir();
        }
        File dir = rootDir == null || rootDir.length() == 0 ? base : new File(base, rootDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The log folder: logDir under the root folder.
     */
    public File getLogDir() {
        File root = getRootDir();
        if (root == null) {
            return null;
        }
        File dir = logDir == null || logDir.length() == 0 ? root : new File(root, logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Where saved videos and pictures go (DCIM/Camera), with a trailing separator, because callers
     * append file names to it.
     */
    public String getLocalVideoPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Debug override of the picture width asked from the image server; 0 means none.
     */
    public int getPictureSizeConf() {
        return mPictureSizeConf;
    }

    public static String getVideoFilenName() {
        return "VID_" + timeStamp() + ".mp4";
    }

    public static String getVideoCoverFilenName() {
        return "IMG_" + timeStamp() + ".jpg";
    }

    public static String getGifFileName() {
        return "GIF_" + timeStamp() + ".gif";
    }

    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
