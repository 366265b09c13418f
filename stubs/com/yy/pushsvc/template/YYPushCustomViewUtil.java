// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; a template's notification view is
// built from the template ({"views":[{"id","type":"text|image"}]}) and the message's data: a text row shows
// the data's value under its id, an image row the default big image (no picture is fetched). A tap on the
// notification is the message's click (ClickIntentUtil, to NotificationClickReceiver), with the first link
// of the data's skiplinkmap and the first class of its classmap.
package com.yy.pushsvc.template;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.yy.pushsvc.IImgFailCallback;
import com.yy.pushsvc.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYPushCustomViewUtil {
    private String pushId;
    private String channelType;
    private PendingIntent click;

    public void init(String pushId, String channelType, IImgFailCallback callback) {
        this.pushId = pushId;
        this.channelType = channelType;
    }

    /** The template's view filled from data, or null when the template can't be read. */
    public RemoteViews parsePushCustomContent(Context context, JSONObject payload, String viewStr, JSONObject data,
            boolean isLarge, int notificationId, long msgId, int pushType) {
        if (viewStr == null || data == null) return null;
        try {
            JSONArray views = new JSONObject(viewStr).getJSONArray("views");
            RemoteViews content = new RemoteViews(context.getPackageName(), R.layout.yypush_template);
            for (int i = 0; i < views.length(); i++) {
                JSONObject view = views.getJSONObject(i);
                String type = view.getString("type");
                RemoteViews row;
                if ("text".equals(type)) {
                    row = new RemoteViews(context.getPackageName(), R.layout.yypush_template_text);
                    row.setTextViewText(R.id.yypush_template_text, data.optString(view.getString("id")));
                } else if ("image".equals(type)) {
                    row = new RemoteViews(context.getPackageName(), R.layout.yypush_template_image);
                    row.setImageViewResource(R.id.yypush_template_image, TemplateManager.getInstance().getDefaultBigImgId());
                } else {
                    return null;
                }
                content.addView(R.id.yypush_template_views, row);
            }
            JSONObject kv = payload.optJSONObject(TemplateManager.PUSH_NOTIFICATION_DATA);
            Intent intent = ClickIntentUtil.getLuluboxIntent(context, payload.toString(), first(kv, "classmap"),
                    first(kv, "skiplinkmap"), pushId, notificationId, msgId, channelType, pushType);
            click = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            content.setOnClickPendingIntent(R.id.yypush_template_views, click);
            return content;
        } catch (JSONException e) {
            return null;
        }
    }

    /** No pictures to fetch, so the notification is shown as built, its tap the message's click. */
    public void handlePushImages(Context context, Notification notification, int notificationId) {
        if (notification.contentIntent == null) notification.contentIntent = click;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(notificationId, notification);
    }

    /** The first non-empty value of the data's map under key (as TemplateManager reads it), or null. */
    private static String first(JSONObject kv, String key) {
        JSONObject map = kv == null ? null : kv.optJSONObject(key);
        if (map == null) return null;
        for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
            String value = map.optString(keys.next());
            if (!TextUtils.isEmpty(value)) return value;
        }
        return null;
    }
}
