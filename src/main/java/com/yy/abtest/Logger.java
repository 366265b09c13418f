/*
 * Logging sink with four levels, each taking a tag and a message.
 */
package com.yy.abtest;

public abstract interface Logger {
    public abstract void debug(String tag, String message);

    public abstract void info(String tag, String message);

    public abstract void warn(String tag, String message);

    public abstract void error(String tag, String message);
}
