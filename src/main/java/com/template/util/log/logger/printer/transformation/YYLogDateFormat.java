/*
 * Renders the time-of-day part of a millisecond timestamp as zero-padded "HH:mm:ss.SSS" and moves
 * the hour forward by DIFF_HOURS. Each unit is taken from what remains after the larger unit has
 * been removed.
 */
package com.template.util.log.logger.printer.transformation;

import java.util.concurrent.TimeUnit;

public class YYLogDateFormat {

    private static final String MAIN_SPLITTER = ":";
    private static final String MINOR_SPLITTER = ".";
    private static final String ZERO = "0";
    private static final String DOUBLE_ZERO = "00";
    private static final long ONE_SECOND = 1000;
    private static final long ONE_MINUTE = 60 * ONE_SECOND;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;

    private static final long MAX_HOUR_NUM = 24;
    private static final long MAX_MINUTE_NUM = 60;
    private static final long MAX_SECOND_NUM = 60;
    private static final long DIFF_HOURS = 8L;
    /**
     * Exactly the length of "HH:mm:ss.SSS", which is 12 chars.
     */
    private static final int CAPACITY = 12;

    public String format(long timeMillis) {
        long hours;
        long minutes;
        long seconds;
        long milliSeconds;

        // Whole days are dropped so only the time of day remains; for example, 3723004 ms is 1 h 2
        // min 3 s 4 ms.
        timeMillis %= ONE_DAY;

        // The hour gets DIFF_HOURS added and wraps at 24, so 1 becomes 9 and 16 becomes 0.
        hours = (TimeUnit.MILLISECONDS.toHours(timeMillis) + DIFF_HOURS) % MAX_HOUR_NUM;
        timeMillis %= ONE_HOUR;
        minutes = TimeUnit.MILLISECONDS.toMinutes(timeMillis) % MAX_MINUTE_NUM;
        timeMillis %= ONE_MINUTE;
        seconds = TimeUnit.MILLISECONDS.toSeconds(timeMillis) % MAX_SECOND_NUM;
        timeMillis %= ONE_SECOND;
        milliSeconds = timeMillis;

        StringBuilder builder = new StringBuilder(CAPACITY);

        if (hours < 10) {
            builder.append(ZERO);
        }
        builder.append(hours);
        builder.append(MAIN_SPLITTER);
        if (minutes < 10) {
            builder.append(ZERO);
        }
        builder.append(minutes);
        builder.append(MAIN_SPLITTER);
        if (seconds < 10) {
            builder.append(ZERO);
        }
        builder.append(seconds);
        builder.append(MINOR_SPLITTER);
        // Milliseconds are padded to three digits: 4 gives "004" and 45 gives "045". The example
        // above therefore yields "09:02:03.004".
        if (milliSeconds < 100) {
            if (milliSeconds < 10) {
                builder.append(DOUBLE_ZERO);
            } else {
                builder.append(ZERO);
            }
        }
        builder.append(milliSeconds);
        return builder.toString();
    }
}
