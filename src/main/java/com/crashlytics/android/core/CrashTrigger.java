package com.crashlytics.android.core;

public class CrashTrigger {
    /**
     * Throws unconditionally, so the call ends in the thread's uncaught exception handler.
     */
    public void crash(String message) {
        throw new RuntimeException(message);
    }
}
