package com.template.util.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.template.util.CommonUtils;
import com.template.util.NetworkUtils;
import com.template.util.RuntimeContext;
import com.template.util.hiido.HiidoManager;

import java.util.Locale;

/**
 * Values the app sends with its server requests: countries, language, version, device id,
 * user agent and network state.
 */
public class HttpParamHelper {

    /** The server country once known, else the system country. */
    public static String getCountry() {
        String serverCountry = CommonUtils.getServerCountry();
        return TextUtils.isEmpty(serverCountry) ? getSysCountry() : serverCountry;
    }

    public static String getSysCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getSysLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName() {
        return RuntimeContext.getVersion();
    }

    public static String getHiidoId() {
        return HiidoManager.getHiidoId();
    }

    public static String getUA() {
        return "FUNNYVIDEO/" + getVersionName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The network state: "net=<NetworkUtils type>", 0 when offline. */
    public static String getStateStr() {
        Context context = RuntimeContext.getApplicationContext();
        return "net=" + (context == null ? NetworkUtils.NET_INVALID : NetworkUtils.getNetworkType(context));
    }
}
