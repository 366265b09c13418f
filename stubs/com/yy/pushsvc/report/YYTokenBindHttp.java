// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; binding an account needs the server, so it fails.
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.pushsvc.receiver.YYPushKitErrorCodes;

public class YYTokenBindHttp {
    private static final YYTokenBindHttp INSTANCE = new YYTokenBindHttp();

    public static YYTokenBindHttp getinstance() { return INSTANCE; }

    public YYPushKitErrorCodes bindAccount(Context context, String account) { return YYPushKitErrorCodes.ERROR; }
}
