/*
 * Gives each thread its own SimpleDateFormat for one pattern, fixed to English so month and day
 * names ignore the device locale.
 */
package cn.jiguang.d.file;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class DateFormatThreadLocal extends ThreadLocal {

    private String pattern;

    DateFormatThreadLocal(String pattern) {
        this.pattern = pattern;
    }

    @Override
    protected final Object initialValue() {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }
}
