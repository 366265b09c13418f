/*
 * Logging contract with five levels, each taking either a string tag or an object to derive the
 * tag from, with error also accepting a throwable; flush and stop govern pending output.
 */
package com.template.util.log.logger;

public interface ILogger {


    void v(String tag, String msg, Object... args);

    void d(String tag, String msg, Object... args);

    void i(String tag, String msg, Object... args);

    void w(String tag, String msg, Object... args);

    void e(String tag, String msg, Object... args);

    void e(String tag, Throwable tr, String msg, Object... args);


    void v(Object obj, String msg, Object... args);

    void d(Object obj, String msg, Object... args);

    void i(Object obj, String msg, Object... args);

    void w(Object obj, String msg, Object... args);

    void e(Object obj, String msg, Object... args);

    void e(Object obj, Throwable tr, String msg, Object... args);


    void flush();

    void stop();
}
