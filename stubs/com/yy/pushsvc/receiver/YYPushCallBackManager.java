// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; holds the app's token callback.
package com.yy.pushsvc.receiver;

import com.yy.pushsvc.YYPush;

public class YYPushCallBackManager {
    private static final YYPushCallBackManager INSTANCE = new YYPushCallBackManager();
    private volatile YYPush.IYYPushTokenCallback tokenCallback;

    public static YYPushCallBackManager getInstance() { return INSTANCE; }

    public YYPush.IYYPushTokenCallback getPushTokenCallBack() { return tokenCallback; }

    public void setPushTokenCallBack(YYPush.IYYPushTokenCallback callback) { tokenCallback = callback; }
}
