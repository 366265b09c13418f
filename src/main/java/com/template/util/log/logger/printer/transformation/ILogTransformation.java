/*
 * Contract for turning the fields of a log call into one formatted string.
 */
package com.template.util.log.logger.printer.transformation;

public interface ILogTransformation {
    public String log(String threadName, long timeMillis, String priority, String channelId, Throwable t, String logTemplate, Object... params);
}
