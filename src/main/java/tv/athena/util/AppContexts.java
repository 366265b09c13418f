/*
 * Holds process-wide statics that stay null or empty until init is called. init stores the
 * application context, and the returned Setter fills in the remaining facts. Every getter reads
 * sAppContext.
 */
package tv.athena.util;

import android.content.Context;

import java.io.File;

/**
 * The application context and process facts, set once at start by
 * {@code AppContexts.init(app).packageName(..).processName(..).debuggable(..).mainProcess(..)}.
 */
public final class AppContexts {
    /**
     * Both context fields always hold the same object once init has run.
     */
    public static Context sAppContext;
    public static Context appContext;
    public static String sPackageName = "";
    public static String sProcessName = "";
    /**
     * Both flags are set together by Setter.debuggable.
     */
    public static boolean isDebuggable;
    public static boolean isDebug;
    public static boolean sIsMainProcess;

    private AppContexts() {
    }

    /**
     * Falls back to the given context when it has no application context, so it works with a bare
     * context.
     */
    public static Setter init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppContext = app;
        appContext = app;
        return new Setter();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Context getContext() {
        return sAppContext;
    }

    /**
     * Returns null before init.
     */
    public static File getCacheDir() {
        return sAppContext == null ? null : sAppContext.getCacheDir();
    }

    /**
     * Each setter writes a static and returns itself, so the calls can chain in any order.
     */
    public static final class Setter {
        public Setter packageName(String packageName) {
            sPackageName = packageName;
            return this;
        }

        public Setter processName(String processName) {
            sProcessName = processName;
            return this;
        }

        public Setter debuggable(boolean debuggable) {
            isDebuggable = debuggable;
            isDebug = debuggable;
            return this;
        }

        public Setter mainProcess(boolean mainProcess) {
            sIsMainProcess = mainProcess;
            return this;
        }
    }
}
