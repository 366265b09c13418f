/*
 * Captures a throwable as a snapshot of its class name, localized message and filtered stack
 * trace, and recurses into each cause so the chain becomes a linked list ending in null.
 */
package com.crashlytics.android.core;

class ExceptionData {
    public final ExceptionData cause;
    public final String className;
    public final String message;
    public final StackTraceElement[] stackTrace;

    public ExceptionData(Throwable throwable, StackTraceFilter stackTraceFilter) {
        this.message = throwable.getLocalizedMessage();
        this.className = throwable.getClass().getName();
        this.stackTrace = stackTraceFilter.trimStackTrace(throwable.getStackTrace());
        Throwable cause = throwable.getCause();
        this.cause = cause != null ? new ExceptionData(cause, stackTraceFilter) : null;
    }
}
