/*
 * Implements long_ with empty bodies for every level, including the Throwable overloads and
 * log(int, String, String), so no call has an effect, and isLoggable answers false for any tag and
 * level.
 */
package io.fabric.sdk.android;

/**
 * Logger that discards all output.
 */
public class NoOpLogger implements long_ {

    private int logLevel;

    public NoOpLogger() {
        this.logLevel = 7;
    }

    @Override
    public void v(String str, String str2) {
    }

    @Override
    public void d(String str, String str2) {
    }

    @Override
    public void d(String str, String str2, Throwable th) {
    }

    @Override
    public void i(String str, String str2) {
    }

    @Override
    public void w(String str, String str2) {
    }

    @Override
    public void w(String str, String str2, Throwable th) {
    }

    @Override
    public void e(String str, String str2) {
    }

    @Override
    public void e(String str, String str2, Throwable th) {
    }

    @Override
    public void log(int i, String str, String str2) {
    }

    @Override
    public boolean isLoggable(String str, int i) {
        return false;
    }
}
