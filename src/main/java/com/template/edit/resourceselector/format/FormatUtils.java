/*
 * Turns millisecond durations and byte counts into display strings: a fixed clock format, a clock
 * format built from localized string resources, and a size with a unit suffix. Each method is
 * static and independent, with no shared state.
 */
package com.template.edit.resourceselector.format;

import android.content.Context;

import com.template.edit.R;

import java.util.Locale;

/**
 * 格式化数值
 */
public class FormatUtils {

    /**
     * 格式化时长
     *
     * @param time 时间（单位：ms）
     */
    public static String formatDuration(long time) {
        // Under one hour the result is mm:ss, otherwise hh:mm:ss, with seconds truncated:
        // 3,725,900 ms gives h=1, min=2, sec=5, so "01:02:05".
        if (time < 3600 * 1000) {
            long min = time / (60 * 1000);
            long sec = (time - 60 * 1000 * min) / 1000;
            return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
        } else {
            long h = time / (60 * 60 * 1000);
            long min = (time - 60 * 60 * 1000 * h) / (60 * 1000);
            long sec = (time - 60 * 60 * 1000 * h - 60 * 1000 * min) / 1000;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, min, sec);
        }
    }

    /**
     * 格式化时长：使用本地化的字符串资源
     *
     * @param time 时间（单位：ms）
     */
    public static String formatDurationLocalized(Context context, long time) {
        // Rounding to whole seconds first can move a value across the hour boundary: 3,599,600 ms
        // becomes 3,600,000 and takes the hour branch, giving 1 h 0 min 0 sec.
        time = Math.round(time / 1000d) * 1000;
        if (time < 3600 * 1000) {
            long min = time / (60 * 1000);
            // Seconds are rounded rather than truncated, so 59600 ms yields 1 min and 0 sec,
            // rolling into the minute.
            long sec = Math.round((time - 60 * 1000d * min)/1000d);
            return context.getString(R.string.rs_format_duration_min_sec, min, sec);
        } else {
            long h = time / (60 * 60 * 1000);
            long min = (time - 60 * 60 * 1000 * h) / (60 * 1000);
            long sec = Math.round((time - 60 * 60 * 1000d * h - 60 * 1000d * min)/1000d);
            return context.getString(R.string.rs_format_duration_hour_min_sec, h, min, sec);
        }
    }

    /**
     * 格式化文件大小
     *
     * @param fileLength 文件大小（单位：字节）
     */
    public static String formatFileSize(long fileLength) {
        // Negative lengths yield an empty string rather than a size.
        if (fileLength < 0) {
            return "";
        }
        // Thresholds are powers of 1024, and 0.0005 is added before formatting to two decimals:
        // 1536 bytes gives 1.5005, printed as "1.50K". The decimal separator follows the default
        // locale.
        if (fileLength < 1024) {
            return String.format(Locale.getDefault(),"%.2fB", (double) fileLength + 0.0005);
        } else if (fileLength < 1048576) {
            return String.format(Locale.getDefault(),"%.2fK", (double) fileLength / 1024 + 0.0005);
        } else if (fileLength < 1073741824) {
            return String.format(Locale.getDefault(),"%.2fM", (double) fileLength / 1048576 + 0.0005);
        } else {
            return String.format(Locale.getDefault(),"%.2fG", (double) fileLength / 1073741824 + 0.0005);
        }
    }
}
