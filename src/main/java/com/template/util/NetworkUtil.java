package com.template.util;

import android.content.Context;

/**
 * The network type of the application's context: -1 without a network, else NetworkUtils' types
 * (1 Wi-Fi, 2 to 4 the mobile generation).
 */
public class NetworkUtil {

    public static final int NETWORK_NONE = -1;

    public static int getNetWorkType() {
        Context context = RuntimeContext.getApplicationContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return NETWORK_NONE;
        }
        return NetworkUtils.getNetworkType(context);
    }

    public static boolean isAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
