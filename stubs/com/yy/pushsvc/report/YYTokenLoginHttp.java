// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; the device is not registered anywhere.
package com.yy.pushsvc.report;

import android.content.Context;

public class YYTokenLoginHttp {
    private static final YYTokenLoginHttp INSTANCE = new YYTokenLoginHttp();

    public static YYTokenLoginHttp getinstance() { return INSTANCE; }

    public void registerYYPush(Context context) {}
}
