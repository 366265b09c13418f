/*
 * Keeps one SharedPreferences object per file name, with each file stored under a "sharepref"
 * folder in the app's files directory. getSharedPreferences looks up or creates the instance while
 * holding a lock on the cache map. It resolves the path through getSharedPrefsFile, which
 * remembers the folder once the folder exists. getDefaultPrf lazily builds the "default" file from
 * the app context held by BasicConfig, using mode 0.
 */
package com.template.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.template.util.BasicConfig;
import com.template.util.RuntimeContext;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.util.HashMap;

public class SharedPreferencesUtils {
    private static final String DEFAULT_PRF_NAME = "default";
    private static SharedPreferences mDefaultPrf;
    private static final HashMap<String, SharedPreferences> sSharedPrefs = new HashMap();
    private static volatile File sSharedPrefDir = null;

    /**
     * The folder is cached only after it exists or mkdir succeeds. If mkdir fails, the returned
     * File points into a folder that was not made, and the next call tries again; once the folder
     * is cached, context is no longer read.
     */
    private static File getSharedPrefsFile(Context context, String file) {
        if (sSharedPrefDir != null) {
            return new File(sSharedPrefDir, file);
        }
        File base = context.getFilesDir();
        File prefsDir = new File(base, "/sharepref");
        if (!prefsDir.exists()) {
            if (prefsDir.mkdir()) {
                sSharedPrefDir = prefsDir;
            }
        } else {
            sSharedPrefDir = prefsDir;
        }
        return new File(prefsDir, file);
    }

    /**
     * The cache is keyed by file name alone, so mode and context matter only on the first call for
     * a name. A later call with another mode gets the instance already stored.
     */
    public static SharedPreferences getSharedPreferences(Context context, String file, int mode) {
        SharedPreferences sp;
        synchronized (sSharedPrefs) {
            SharedPreferences sp2 = sSharedPrefs.get(file);
            if (sp2 == null) {
                sp2 = new SharedPreferencesImpl(getSharedPrefsFile(context, file), mode);
                sSharedPrefs.put(file, sp2);
            }
            sp = sp2;
        }
        return sp;
    }

    public static SharedPreferences getDefaultPrf() {
        if (mDefaultPrf == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (mDefaultPrf == null) {
                    mDefaultPrf = getSharedPreferences(BasicConfig.getInstance().getAppContext(), DEFAULT_PRF_NAME, 0);
                    // In debuggable builds, reading the default file before RuntimeContext reports
                    // startup finished logs an error with a stack trace and whether the caller is
                    // on the main thread. The instance is still created and returned.
                    if (BasicConfig.getInstance().isDebuggable() && !RuntimeContext.sIsAppStartFinished) {
                        MLog.error("SharedPreferencesUtils", new RuntimeException("MainThread:" + YYTaskExecutor.isMainThread() + " shared file name:" + DEFAULT_PRF_NAME + " 为什么在启动完成之前使用了DefaultPrf，在启动完成之前要用到的标志存在SettingFlags里面，避免启动过程中读取多个SharedPreferences文件"));
                    }
                }
            }
        }
        return mDefaultPrf;
    }
}
