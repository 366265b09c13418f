/*
 * Handles the click broadcast built by ClickIntentUtil. When the payload extra is present it reads
 * message id, token, display type and push type, cancels the notification using the display type
 * as its id, collapses the status bar, reports a click event chosen by push type, then passes the
 * intent to the message dispatcher. Any throwable is logged and swallowed.
 */
package com.yy.pushsvc.template;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushMsgDispacher;
import com.yy.pushsvc.util.NotificationUtil;
import com.yy.pushsvc.util.PushLog;

public class NotificationClickReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationClickReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            if (intent.hasExtra(ClickIntentUtil.RECEIVER_PAYLOAD)) {
                long pushMsgId = intent.getLongExtra(ClickIntentUtil.MSG_ID, 0);
                 // The token is later parsed with Long.valueOf, so a missing or non-numeric token
                 // throws and skips both reporting and dispatch.
                 String token = intent.getStringExtra(ClickIntentUtil.PUSHI_D);
                 int displayType = intent.getIntExtra(ClickIntentUtil.NOTIFICATION_ID,0);
                 int pushType = intent.getIntExtra(ClickIntentUtil.PUSH_TYPE,0);

                //点击后取消显示
                NotificationUtil.cancleNotification(context,displayType);

                NotificationUtil.collapseStatusBar(context);
                //上报到hiido表示点击了通知栏
                if (pushType == 0) {
                    YYPush.getInstace().uploadFcmClickEvtToHiido(context,pushMsgId,Long.valueOf(token));
                } else {
                    YYPush.getInstace().uploadFcmUnreadMsgClickEvtToHiido(context,pushMsgId,Long.valueOf(token));
                }

                YYPushMsgDispacher.getInstance().dispatch(intent);
            }
            }catch(Throwable e){
                PushLog.inst().log("NotificationClickReceiver.onCreate, exception:" + e);
                e.printStackTrace();
            }


    }
}
