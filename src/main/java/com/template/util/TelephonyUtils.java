package com.template.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM and device ids from the TelephonyManager; "" where the device gives none.
 */
public class TelephonyUtils {

    private static TelephonyManager manager(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** MCC+MNC of the SIM's operator. */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = manager(context);
        String value = tm == null ? null : tm.getSimOperator();
        return value == null ? "" : value;
    }

    /** ISO country code of the SIM. */
    public static String getSimCountry(Context context) {
        TelephonyManager tm = manager(context);
        String value = tm == null ? null : tm.getSimCountryIso();
        return value == null ? "" : value;
    }

    /** The device id, "" without the phone-state permission. */
    @SuppressWarnings("MissingPermission")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = manager(context);
            String value = tm == null ? null : tm.getDeviceId();
            return value == null ? "" : value;
        } catch (SecurityException e) {
            return "";
        }
    }
}
