// Stand-in for the hiido statistics SDK (com.yy.hiidostatis), which no registry serves: called
// members only. Reports go to no server; they are kept in memory (HiidoSDK.reports) for this run.
package com.yy.hiidostatis.inner.util;

public class Util {
    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    /** Escapes the divider inside a value so joined pairs stay apart. */
    public static String replaceEncode(String s, String divider) {
        return s == null ? null : s.replace(divider, "%" + Integer.toHexString(divider.charAt(0)).toUpperCase());
    }
}
