/*
 * Handles a thread's uncaught exception by running a delegate first and then passing the same
 * thread and throwable to the handler given as defaultHandler. An AtomicBoolean marks the span of
 * this processing, so other code can ask through isHandlingException whether a crash is being
 * handled right now.
 */
package com.crashlytics.android.core;

import java.util.concurrent.atomic.AtomicBoolean;

class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {
    private final ExceptionHandlerDelegate crashHandler;
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final AtomicBoolean handlingException;
    private final boolean shouldNotify;
    private final SettingsProvider settingsProvider;

    interface ExceptionHandlerDelegate {
        void handleUncaughtException(SettingsProvider settingsProvider, Thread thread, Throwable throwable, boolean shouldNotify);
    }

    interface SettingsProvider {
        io.fabric.sdk.android.services.settings.float_ getSettings();
    }

    public UncaughtCrashHandler(ExceptionHandlerDelegate crashHandler, SettingsProvider settingsProvider, boolean shouldNotify, Thread.UncaughtExceptionHandler defaultHandler) {
        this.crashHandler = crashHandler;
        this.settingsProvider = settingsProvider;
        this.shouldNotify = shouldNotify;
        this.defaultHandler = defaultHandler;
        this.handlingException = new AtomicBoolean(false);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The flag is set before the delegate runs and cleared only after the default handler
        // returns, so it covers both steps.
        this.handlingException.set(true);
        try {
            this.crashHandler.handleUncaughtException(this.settingsProvider, thread, ex, this.shouldNotify);
        } catch (Exception e) {
            io.fabric.sdk.android.Fabric.getLogger().e("CrashlyticsCore", "An error occurred in the uncaught exception handler", e);
        } finally {
            io.fabric.sdk.android.Fabric.getLogger().d("CrashlyticsCore", "Crashlytics completed exception processing. Invoking default exception handler.");
            this.defaultHandler.uncaughtException(thread, ex);
            this.handlingException.set(false);
        }
    }

    boolean isHandlingException() {
        return this.handlingException.get();
    }
}
