// Stand-in for the hiido statistics SDK (com.yy.hiidostatis), which no registry serves: called
// members only. Reports go to no server; they are kept in memory (HiidoSDK.reports) for this run.
package com.yy.hiidostatis.inner.util.log;

import android.util.Log;

public class L {
    public static void error(Object who, String format, Object... args) {
        Log.e(tag(who), String.format(format, args));
    }

    public static void warn(Object who, String format, Object... args) {
        Log.w(tag(who), String.format(format, args));
    }

    private static String tag(Object who) {
        return who == null ? "hiido" : who.getClass().getSimpleName();
    }
}
