/*
 * Turns a millisecond timestamp into a clock string by handing it to a YYLogDateFormat instance
 * that it owns.
 */
package com.template.util.log.logger.printer.transformation;

public class DateFormater {

    private final YYLogDateFormat mDateFormat = new YYLogDateFormat();

    public String getDateAndTime(long logMessageNow) {
        return mDateFormat.format(logMessageNow);
    }
}
