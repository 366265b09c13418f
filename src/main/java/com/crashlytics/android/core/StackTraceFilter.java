package com.crashlytics.android.core;

/**
 * Interface for trimming stack traces.
 */
interface StackTraceFilter {

    /**
     * Trims a given stack trace.
     *
     * @param stackTrace The original stack trace.
     * @return The trimmed stack trace.
     */
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace);

}
