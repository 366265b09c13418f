// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; registering answers as the
// server would, with a registration id made here from the app id and the device id.
package com.yy.pushsvc.report;

import android.content.Context;
import android.provider.Settings;

import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushCallBackManager;

import java.util.UUID;

public class YYTokenLoginHttp {
    private static final YYTokenLoginHttp INSTANCE = new YYTokenLoginHttp();

    public static YYTokenLoginHttp getinstance() { return INSTANCE; }

    /** Hands "yypush:&lt;id&gt;" to the token callback the app registered through YYPush.init. */
    public void registerYYPush(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + deviceId).getBytes()).toString();
        YYPush.IYYPushTokenCallback callback = YYPushCallBackManager.getInstance().getPushTokenCallBack();
        if (callback != null) callback.onSuccess("yypush:" + id);
    }
}
