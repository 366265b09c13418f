/*
 * Builds one log line from the fields of a call: the formatted time, the priority, the thread name
 * joined directly to the channel id, and the message built from the template and its parameters,
 * followed by a newline. When a throwable is given, its stack trace follows on the next line. The
 * instance reuses one StringBuilder and empties it after each call, so calls on the same instance
 * must not overlap.
 */
package com.template.util.log.logger.printer.transformation;

import android.util.Log;

import com.template.util.log.logger.Utils;

public class GeneralTransformation implements ILogTransformation {
    private static final String PID = String.valueOf(android.os.Process.myPid()) + "-";
    private DateFormater mDataFormat;
    private StringBuilder mStringBuilder = new StringBuilder();

    public GeneralTransformation() {
        this(null);
    }

    /**
     * A null formatter falls back to a new default DateFormater.
     */
    public GeneralTransformation(DateFormater dateFormater) {
        if (null == dateFormater) {
            mDataFormat = new DateFormater();
        } else {
            mDataFormat = dateFormater;
        }
    }

    @Override
    public String log(String threadName, long timeMillis, String priority, String channelId, Throwable t, String logTemplate, Object... params) {
        if (null == mDataFormat) {
            return "";
        }

        // 格式：【时间】 日志等级 线程tag：日志正文
        mStringBuilder.append(mDataFormat.getDateAndTime(timeMillis)).append(" ").append(priority).append(" ").append(threadName).append(channelId).append(": ").append(Utils.createMessage(logTemplate, params))
                .append('\n');
        if (t != null) {
            mStringBuilder.append(" Exception occurs at ").append(Log.getStackTraceString(t)).append('\n');
        }

        // The text is copied out before the builder is cleared, because the next call reuses the
        // same builder.
        String log = mStringBuilder.toString();
        mStringBuilder.delete(0, mStringBuilder.length());
        return log;
    }
}
