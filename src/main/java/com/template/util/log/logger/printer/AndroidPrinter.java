/*
 * Sends a message and optional throwable to the Android system log, choosing Log.d, v, i, w or e
 * from the level string.
 */
package com.template.util.log.logger.printer;

import android.util.Log;

import com.template.util.log.logger.Utils;

public class AndroidPrinter {
    //------------------------Log函数---------------------------
    /**
     * 记录一条日志
     *
     * @param level 级别
     * @param tag 标记
     * @param throwable 异常内容
     * @param format 内容
     * @param args 内容格式化的参数
     */
    public static void log(String level, String tag, Throwable throwable, String format, Object... args) {
        String message;
        // Each branch formats the message only after its level matches, so a level matched by none
        // of the five constants builds no message and writes nothing.
        if (level == "D/:") {
            message = Utils.createMessage(format, args);
            Log.d(tag, message, throwable);
        } else if (level == "V/:") {
            message = Utils.createMessage(format, args);
            Log.v(tag, message, throwable);
        } else if (level == "I/:") {
            message = Utils.createMessage(format, args);
            Log.i(tag, message, throwable);
        } else if (level == "W/:") {
            message = Utils.createMessage(format, args);
            Log.w(tag, message, throwable);
        } else if (level == "E/:") {
            message = Utils.createMessage(format, args);
            Log.e(tag, message, throwable);
        }
    }
}
