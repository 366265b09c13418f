// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; unbinding an account needs the server, so it fails.
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.pushsvc.receiver.YYPushKitErrorCodes;

public class YYTokenUnBindHttp {
    private static final YYTokenUnBindHttp INSTANCE = new YYTokenUnBindHttp();

    public static YYTokenUnBindHttp getinstance() { return INSTANCE; }

    public YYPushKitErrorCodes unBindAccount(Context context, String account) { return YYPushKitErrorCodes.ERROR; }
}
