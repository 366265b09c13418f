// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; the app's token callback is kept for the tokens the vendor SDKs give.
package com.yy.pushsvc.receiver;

import com.yy.pushsvc.YYPush;

public class YYPushToken {
    private static final YYPushToken INSTANCE = new YYPushToken();

    public static YYPushToken getInstance() { return INSTANCE; }

    public void register(YYPush.IYYPushTokenCallback callback) {
        YYPushCallBackManager.getInstance().setPushTokenCallBack(callback);
    }
}
