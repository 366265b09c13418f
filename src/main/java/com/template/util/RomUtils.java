/*
 * Detects the device's vendor build by matching names against Build.MANUFACTURER and Build.BRAND,
 * and for MIUI and EMUI also reads hidden system properties through reflection. Every check is a
 * lower-case substring test, so one device can match more than one vendor.
 */
package com.template.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Which vendor's Android build the device runs, from the build fields and system properties.
 */
public class RomUtils {

    private static String manufacturer() {
        // The English locale keeps lower-casing the same whatever the device language, and null
        // becomes "" so contains never fails.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
    }

    private static String brand() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ENGLISH);
    }

    private static boolean is(String name) {
        // This is a substring match, so "360" matches any manufacturer or brand containing those
        // digits.
        return manufacturer().contains(name) || brand().contains(name);
    }

    /**
     * A system property, "" when unset or unreadable.
     */
    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is hidden from the public SDK, so it is reached by reflection, and
            // any failure yields "".
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMiuiRom() {
        // A MIUI version property counts even when the brand does not say xiaomi.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name")) || is("xiaomi");
    }

    public static boolean isHuaweiRom() {
        return is("huawei") || is("honor");
    }

    /**
     * The EMUI version, such as 9.1; 0 when it is not EMUI or unknown.
     */
    public static double getEmotionUiVersion() {
        String value = getSystemProperty("ro.build.version.emui");
        // Worked example: "EmotionUI_9.1.0" becomes "9.1.0" after the underscore, splits into 9, 1
        // and 0, and parses as 9.1.
        int start = value.indexOf('_');
        String number = start >= 0 ? value.substring(start + 1) : value;
        String[] parts = number.split("\\.");
        try {
            // An unset property gives "", which fails to parse, so the result is 0.
            return parts.length > 1 ? Double.parseDouble(parts[0] + "." + parts[1]) : Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isMeizuRom() {
        return is("meizu");
    }

    public static boolean checkIs360Rom() {
        return is("qiku") || is("360");
    }

    public static boolean isOppoRom() {
        return is("oppo");
    }

    public static boolean isVivoRom() {
        return is("vivo");
    }

    public static boolean isLetvRom() {
        return is("letv") || is("leeco");
    }

    public static boolean isZTERom() {
        return is("zte");
    }

    public static boolean isLenovoRom() {
        return is("lenovo");
    }

    public static boolean isCoolPadRom() {
        return is("coolpad") || is("yulong");
    }

    public static boolean isSamsumgRom() {
        return is("samsung");
    }
}
