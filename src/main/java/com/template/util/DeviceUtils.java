package com.template.util;

import android.os.Build;

import java.util.Locale;

/**
 * What the app reports about the device: its locale (language, country, "en_US" form), model,
 * Android version and the SIM operator's MCC+MNC.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    /** For example "en_US". */
    public static String getSystemCountryLanguage() {
        return getSystemLanguage() + "_" + getSystemCountry();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The SIM operator (MCC+MNC, e.g. "46001"), or "" without a SIM or context. */
    public static String getMccMnc() {
        return TelephonyUtils.getSimOperator(BasicConfig.getInstance().getAppContext());
    }
}
