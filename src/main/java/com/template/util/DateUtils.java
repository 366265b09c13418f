package com.template.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as strings, and day counts, in the device's time zone.
 */
public class DateUtils {

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** The date the string holds in the pattern, or null when it doesn't parse. */
    public static Date stringtoDate(String text, String pattern) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * How many calendar days the first date lies after the second (negative when before), e.g. 1
     * for today 00:10 against yesterday 23:50. 0 when either is missing.
     */
    public static int differentInDays(Date first, Date second) {
        if (first == null || second == null) {
            return 0;
        }
        return (int) (dayNumber(first) - dayNumber(second));
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getNow() {
        return dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    private static long dayNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long local = date.getTime() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        long day = 24L * 60 * 60 * 1000;
        return local >= 0 ? local / day : (local - day + 1) / day;
    }
}
