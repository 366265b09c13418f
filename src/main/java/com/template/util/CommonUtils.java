package com.template.util;

import com.template.list.music.util.ClickUtils2;
import com.template.util.pref.CommonPref;
import com.template.util.uriprovider.PrefKeys;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * The server country, click throttling, trace ids and date formats.
 */
public class CommonUtils {

    private static final String KEY_SERVER_COUNTRY = "KEY_SERVER_COUNTRY";

    /**
     * The country the servers answer for, "" while none is known. The debug screen sets it.
     */
    public static String getServerCountry() {
        return CommonPref.instance().getString(KEY_SERVER_COUNTRY, "");
    }

    public static boolean isServerCountryEmpty() {
        return StringUtil.isEmpty(getServerCountry());
    }

    /**
     * Stores country as the server country; "" clears it.
     */
    public static void setDebugCountry(String country) {
        CommonPref.instance().putString(KEY_SERVER_COUNTRY, country == null ? "" : country);
    }

    /**
     * True when called again within 500 ms of the last click (ClickUtils2.isDoubleTap).
     */
    public static boolean isFastDoubleClick() {
        return ClickUtils2.isDoubleTap();
    }

    /**
     * The server environment the requests ask for (header X-Server-Env), "" while none is set.
     */
    public static String getServerEnv() {
        return CommonPref.instance().getString(PrefKeys.SERVER_ENV_PRE, "");
    }

    /**
     * A new id for each request trace.
     */
    public static String getCommonTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
