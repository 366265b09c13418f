/*
 * Stores the chosen Env as its ordinal under PREF_URI_SETTING and reads it back, falling back to
 * Env.Product outside debuggable builds or when nothing is stored. isTest reports whether the
 * result is Env.Dev.
 */
package com.template.util.env;

import com.template.util.BasicConfig;
import com.template.util.DontProguardClass;
import com.template.util.pref.CommonPref;
import com.template.util.uriprovider.Env;

import tv.athena.klog.api.KLog;

@DontProguardClass
public class EnvUriSetting {
    public static Env getUriSetting() {
        int preSetting = Env.Product.ordinal();
        if (BasicConfig.getInstance().isDebuggable()) {
            preSetting = CommonPref.instance().getInt("PREF_URI_SETTING", Env.Product.ordinal());
            KLog.i("Env", "getUriSetting ordinal=" + preSetting);
        }
        // The stored ordinal indexes Env.values(), so reordering the Env constants changes which
        // environment a saved value selects.
        return Env.values()[preSetting];
    }

    public static void setUriSetting(Env uriSetting) {
        KLog.i("Env", "setUriSetting uri=" + uriSetting);
        if (uriSetting != null) {
            CommonPref.instance().putInt("PREF_URI_SETTING", uriSetting.ordinal());
        }
    }

    public static boolean isTest() {
        return getUriSetting() == Env.Dev;
    }
}
