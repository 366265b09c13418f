package io.fabric.sdk.android;

/**
 * Logger of the Fabric SDK copy (missing from the tree): the calls its files and NoOpLogger make.
 */
public interface long_ {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable th);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable th);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable th);

    void log(int priority, String tag, String msg);

    boolean isLoggable(String tag, int priority);
}
