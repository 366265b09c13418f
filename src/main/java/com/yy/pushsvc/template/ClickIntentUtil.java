/*
 * Builds the broadcast Intent that a notification click delivers to NotificationClickReceiver. It
 * copies the push payload JSON without four custom-template keys, adds the skip link into it, and
 * attaches jump path, message id, token, channel type, display type and push type as extras under
 * the key constants the receiver reads back. If anything throws, it logs and returns null or a
 * partly filled intent.
 */
package com.yy.pushsvc.template;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.pushsvc.util.PushLog;

import org.json.JSONObject;

public class ClickIntentUtil {

    /**
     * Key of the extra holding the rewritten payload JSON; the receiver only acts on intents that
     * carry this extra.
     */
    public static final String RECEIVER_PAYLOAD = "click_payload";

    public static final String PAYLOAD = "payload";
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String NOTIFICATION_ID = "notificationId";

    public static final String YYPUSH_SKIPLINK = "yypushskiplink";
    public static final String YYPUSH_JUMPPATH = "jumpPath";
    public static final String PUSH_TYPE = "pushType";
    public static final String CHANNEL_TYPE = "channelType";
    public static final String MSG_ID = "msgid";
    public static final String PUSHI_D = "pushid";

    /**
     * Example: payload {"a":1,"yycustompushtype":2} with skiplink "x" becomes
     * {"a":1,"yypushskiplink":"x"} in the RECEIVER_PAYLOAD extra.
     */
    public static Intent getLuluboxIntent(Context context, String payload, String jumpPath,String skiplink, String token, int displayType,long pushMsgId, String channelType,int pushType) {
        Intent saveintent = null;
        try {
            saveintent = new Intent(context, NotificationClickReceiver.class);
            JSONObject jsonObject = new JSONObject(payload);
            // remove ignores keys that are absent, so payloads without template fields pass
            // through unchanged.
            jsonObject.remove("yycustompushtype");
            jsonObject.remove("yycustompushdata");
            jsonObject.remove("yycustompushlargetype");
            jsonObject.remove("yycustompushlargedata");

            jsonObject.put(YYPUSH_SKIPLINK,skiplink);
            
           saveintent.putExtra(YYPUSH_JUMPPATH,jumpPath);

            saveintent.putExtra(RECEIVER_PAYLOAD, jsonObject.toString());
            saveintent.putExtra(MSG_ID,pushMsgId);
            saveintent.putExtra(PUSHI_D, token);
            saveintent.putExtra(CHANNEL_TYPE, channelType);

            // displayType is stored under the notification-id key, and the receiver cancels the
            // notification using this value, so it must equal the id the notification was posted
            // with.
            saveintent.putExtra(NOTIFICATION_ID, displayType);
            saveintent.putExtra(PUSH_TYPE, pushType);


        } catch (Throwable e) {
            // An unparsable payload lands here after the intent was created, so callers may get an
            // intent with no extras.
            PushLog.inst().log("ClickIntentUtil ,json construct failed ="+ Log.getStackTraceString(e));
        }

        return saveintent;
    }
}
