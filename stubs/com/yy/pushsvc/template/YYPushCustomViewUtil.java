// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; a template's notification view is
// built from the template ({"views":[{"id","type":"text|image"}]}) and the message's data: a text row shows
// the data's value under its id, an image row the default big image (no picture is fetched).
package com.yy.pushsvc.template;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.yy.pushsvc.IImgFailCallback;
import com.yy.pushsvc.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYPushCustomViewUtil {
    public void init(String pushId, String channelType, IImgFailCallback callback) {}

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
            return content;
        } catch (JSONException e) {
            return null;
        }
    }

    /** No pictures to fetch, so the notification is shown as built. */
    public void handlePushImages(Context context, Notification notification, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(notificationId, notification);
    }
}
