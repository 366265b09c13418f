/*
 * Turns a push payload into a posted Android notification. The JSON text is parsed into a
 * PushMessage, and an optional string map overrides fields on top of it. buildNotification then
 * attaches click and delete PendingIntents and sets icons, priority, channel and defaults, and it
 * chooses a custom RemoteViews layout either from the pushStyle number or from the "action"
 * parameter inside the action URL. Each layout builder records its image slots in a shared
 * SparseArray, keyed by view id, with a shape prefix added to the URL. Those slots become Glide
 * NotificationTargets, which are loaded only after the notification is posted, with up to three
 * attempts per image.
 */
package com.template.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.Target;
import com.template.util.DensityUtils;
import com.template.util.DeviceUtils;
import com.template.util.RomUtils;
import com.template.util.UrlStringUtils;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import tv.athena.klog.api.KLog;

public class PushUtils {

    private static final String TAG = "PushUtils";

    /**
     * Passes an empty map, so applyExtras returns at once and only the JSON fields are used.
     */
    public static PushMessage parseMessage(long messageId, String messageJson) {
        return parseMessageWithExtras(messageId, messageJson, new HashMap<String, String>());
    }

    /**
     * Returns null when parsing throws, for example when messageJson is not a JSON object, so
     * callers must check the result. The messageId is stored before parsing starts, but it is lost
     * with the discarded object in that case.
     */
    public static PushMessage parseMessageWithExtras(long messageId, String messageJson, Map<String, String> extras) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.messageId = messageId;
        try {
            JSONObject jsonObject = new JSONObject(messageJson);
            // "id" takes precedence, and "pushId" is read only when "id" is missing or zero, since
            // optLong yields 0 for a missing key.
            pushMessage.pushId = jsonObject.optLong("id");
            if (pushMessage.pushId == 0) {
                pushMessage.pushId = jsonObject.optLong("pushId");
            }
            pushMessage.action = jsonObject.optString("action");
            pushMessage.title = jsonObject.optString("title");
            pushMessage.desc = jsonObject.optString("desc");
            // Vibrate, sound and LED default to 1 (on) when absent, and buildNotification only
            // enables each default when its value is exactly 1.
            pushMessage.vibrate = jsonObject.optInt("vb", 1);
            pushMessage.sound = jsonObject.optInt("sd", 1);
            pushMessage.led = jsonObject.optInt("led", 1);

            pushMessage.serviceType = jsonObject.optString("serviceType");

            pushMessage.pushStyle = jsonObject.optInt("pushStyle");
            // A present "yycustompushtype" key always replaces "pushStyle", even when its value is
            // 0 or is not numeric, because optInt then yields 0.
            if (jsonObject.has("yycustompushtype")) {
                pushMessage.pushStyle = jsonObject.optInt("yycustompushtype");
            }

            pushMessage.unreadNum = jsonObject.optInt("unreadNum");
            pushMessage.floatWindow = jsonObject.optInt("floatWindow");

            pushMessage.poster = jsonObject.optString("poster");
            pushMessage.smallPoster = jsonObject.optString("smallPoster");
            pushMessage.portrait = jsonObject.optString("portrait");
            pushMessage.btnText = jsonObject.optString("btnText");
            // userType and pushGroup default to -1, which hides the user badge and disables
            // grouping in the builders below.
            pushMessage.userType = jsonObject.optInt("userType", -1);
            pushMessage.pushGroup = jsonObject.optInt("pushGroup", -1);
            pushMessage.showType = jsonObject.optInt("showType");
            pushMessage.floatPoster = jsonObject.optString("floatPoster");

            pushMessage.screenLockShow = jsonObject.optInt("screenLockShow"); //锁屏是否展示，默认0，不展示，1展示
            pushMessage.fakeMsgCount = jsonObject.optInt("fakeMsgCount"); //增加未读消息数

            pushMessage.uploadLog = jsonObject.optString("uploadLog");
            pushMessage.logStartTime = jsonObject.optString("logStartTime");
            pushMessage.logEndTime = jsonObject.optString("logEndTime");
            pushMessage.foregroundShowPush = jsonObject.optInt("foregroundShowPush");

            pushMessage.docs = jsonObject.optString("docs");
            pushMessage.stickyPush = jsonObject.optInt("stickyPush");
            // Extras are applied last, so a value in the map always beats the same field from the
            // JSON.
            applyExtras(pushMessage, extras);
            return pushMessage;
        } catch (Exception e) {
            return null;
        }
    }

    /***
     * @description 处理模版消息、FCM消息中的额外参数。
     * @param message 需要处理的消息
     * @param extras 额外的参数map
     */
    private static void applyExtras(PushMessage message, Map<String, String> extras) {
        // Keys outside the switch, such as stickyPush, docs or uploadLog, are ignored, so those
        // fields can only come from the JSON. The numeric fields fall back to the same defaults
        // the JSON parsing uses when their text is not an integer.
        if (extras == null || extras.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            String key = entry.getKey();
            switch (key) {
                case "title":
                    message.title = entry.getValue();
                    break;
                case "desc":
                    message.desc = entry.getValue();
                    break;
                case "vb":
                    message.vibrate = parseIntOrDefault(entry.getValue(), 1);
                    break;
                case "sd":
                    message.sound = parseIntOrDefault(entry.getValue(), 1);
                    break;
                case "led":
                    message.led = parseIntOrDefault(entry.getValue(), 1);
                    break;
                case "serviceType":
                    message.serviceType = entry.getValue();
                    break;
                case "pushStyle":
                    message.pushStyle = parseIntOrDefault(entry.getValue(), 0);
                    break;
                case "unreadNum":
                    message.unreadNum = parseIntOrDefault(entry.getValue(), 0);
                    break;
                case "floatWindow":
                    message.floatWindow = parseIntOrDefault(entry.getValue(), 0);
                    break;
                case "poster":
                    message.poster = entry.getValue();
                    break;
                case "smallPoster":
                    message.smallPoster = entry.getValue();
                    break;
                case "portrait":
                    message.portrait = entry.getValue();
                    break;
                case "btnText":
                    message.btnText = entry.getValue();
                    break;
                case "userType":
                    message.userType = parseIntOrDefault(entry.getValue(), -1);
                    break;
                case "pushGroup":
                    message.pushGroup = parseIntOrDefault(entry.getValue(), -1);
                    break;
                case "showType":
                    message.showType = parseIntOrDefault(entry.getValue(), 0);
                    break;
                case "floatPoster":
                    message.floatPoster = entry.getValue();
                    break;
                case "screenLockShow":
                    message.screenLockShow = parseIntOrDefault(entry.getValue(), 0);
                    break;
                default:
                    break;
            }
        }
        // The action is assembled after the loop so the order is fixed: "action" replaces the JSON
        // value, then "action_1" and then "action_2" are appended. For example, "a", "b" and "c"
        // give "abc". Without "action", the parts are appended to the JSON action instead.
        if (extras.containsKey("action")) {
            message.action = extras.get("action");
        }
        if (extras.containsKey("action_1")) {
            message.action += extras.get("action_1");
        }
        if (extras.containsKey("action_2")) {
            message.action += extras.get("action_2");
        }
    }

    /***
     * @description 把字符串转为int，失败时返回默认值。
     * @param source 源字符串
     * @param defaultV 默认值
     * @return 返回一个int结果
     */
    private static int parseIntOrDefault(String source, int defaultV) {
        int target;
        try {
            // Integer.valueOf does not trim and throws on null, so both " 3" and a null value fall
            // back to defaultV.
            target = Integer.valueOf(source);
        } catch (Exception e) {
            target = defaultV;
        }
        return target;
    }

    /**
     * messageId 转换为通知 id，超过整型最大值时取模
     */
    private static int createNotificationId(long messageId) {
        int result;
        // Ids below Integer.MAX_VALUE are cast directly. Larger ones are reduced modulo
        // Integer.MAX_VALUE, so 4294967296 maps to 2 and Integer.MAX_VALUE itself maps to 0.
        // Distinct message ids can therefore share a notification id and replace each other's
        // notification.
        if (messageId < Integer.MAX_VALUE) {
            result = (int) messageId;
            return result;
        } else {
            try {
                messageId = messageId % Integer.MAX_VALUE;
                result = (int) messageId;
                return result;
            } catch (Exception e) {
                return (int) messageId;
            }
        }
    }

    /**
     * Uses the same id mapping as buildNotification, so it removes the notification that was
     * posted for this messageId.
     */
    public static void cancelNotification(Context context, long messageId) {
        try {
            int notificationId = createNotificationId(messageId);
            NotificationManagerCompat.from(context).cancel(notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the notification and posts it under the id derived from message.messageId, then
     * starts the image loads for any custom layout. It returns the Notification that was posted.
     */
    public static Notification buildNotification(Context context,
                                                 PushMessage message,
                                                 String pushChannelType, int pushType) {
        NotificationCompat.Builder defaultBuilder = new NotificationCompat.Builder(context, null);
        // Importance is 1 by default and 2 for a float-window push. A sticky push sets it to 3
        // regardless of floatWindow. The value only travels as an intent extra to the click and
        // delete handlers.
        int importance = 1;
        if (message != null) {
            //悬浮窗为2，否则为1
            importance = message.floatWindow == 1 ? 2 : 1;
            if (message.stickyPush == 1) {
                importance = 3;
            }
        }
        Intent notificationIntent = new Intent(context, FcmNotificationClickActivity.class);
        int notificationId = createNotificationId(message.messageId);

        notificationIntent.putExtra("pushId", message.pushId);
        notificationIntent.putExtra("messageId", message.messageId);
        notificationIntent.putExtra("action", message.action);
        notificationIntent.putExtra("serviceType", message.serviceType);
        notificationIntent.putExtra("pushStyle", message.pushStyle);
        notificationIntent.putExtra("pushChannelType", pushChannelType);
        notificationIntent.putExtra("pushType", pushType);
        notificationIntent.putExtra("importance", importance);

        Intent deleteIntent = new Intent(context, NotificationBroadcastReceiver.class);
        deleteIntent.putExtra("pushId", message.pushId);
        deleteIntent.putExtra("messageId", message.messageId);
        deleteIntent.putExtra("action", message.action);
        deleteIntent.putExtra("serviceType", message.serviceType);
        deleteIntent.putExtra("pushStyle", message.pushStyle);
        deleteIntent.putExtra("pushChannelType", pushChannelType);
        deleteIntent.setAction("notification_cancelled");
        deleteIntent.putExtra("importance", importance);

        // Using the notification id as the request code keeps one content PendingIntent per
        // notification, so FLAG_UPDATE_CURRENT refreshes extras only for the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        defaultBuilder.setContentIntent(contentIntent);
        // Using notificationId as the request code gives each notification its own delete
        // PendingIntent, so FLAG_UPDATE_CURRENT only refreshes the extras for the same id.
        defaultBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, notificationId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Records the push type on the caller's message object as a side effect.
        message.pushType = pushType;
        if (!TextUtils.isEmpty(message.title)) {
            defaultBuilder.setContentTitle(message.title);
        }

        if (!TextUtils.isEmpty(message.desc)) {
            defaultBuilder.setContentText(message.desc);
        }

        //设置大图标
        defaultBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), PushManager.getInstance().getLauncherIcon()));

        //设置小图标
        // 5.0之后使用透明图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the push icon is used and tinted with the fixed dark colour. Older
            // versions use the separate notification icon.
            defaultBuilder.setSmallIcon(PushManager.getInstance().getPushIcon());
            defaultBuilder.setColor(Color.parseColor("#1C1C1C"));
        } else {
            defaultBuilder.setSmallIcon(PushManager.getInstance().getNotificationIcon());
        }

        // A sticky push gets PRIORITY_MAX and everything else gets PRIORITY_HIGH. On Android O and
        // above the channel chosen below governs importance instead.
        if (message.stickyPush == 1) {
            // 覆盖推送效果，置顶
            defaultBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            defaultBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        defaultBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // PushGroup为0时，才可以使用堆叠
        if (message.pushGroup == 0) {
            // Because parsing defaults pushGroup to -1, grouping by pushId only happens when the
            // payload explicitly sends 0.
            defaultBuilder.setGroup(String.valueOf(message.pushId));
        }
        KLog.i(TAG, "setGroup = " + message.pushGroup + " pushId = " + message.pushId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        // Channel choice, traced: with floatWindow 1 and stickyPush 0 the high channel is used.
        // With stickyPush 1 the max channel is used whatever floatWindow is. With both at 0 the
        // default channel is used. hightChannel starts as the default id because it is only read
        // when floatWindow is 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String defaultChannel = context.getString(R.string.default_notification_channel_id);
            String hightChannel = context.getString(R.string.default_notification_channel_id);
            if (message.floatWindow == 1) {
                hightChannel = context.getString(R.string.high_notification_channel_id);
            }
            // 强制弹窗推送，置顶
            if (message.stickyPush == 1) {
                defaultChannel = context.getString(R.string.max_notification_channel_id);
                hightChannel = context.getString(R.string.max_notification_channel_id);
            }
            defaultBuilder.setChannelId(message.floatWindow == 1 ? hightChannel : defaultChannel);
        }

        /*Notification.DEFAULT_SOUND        0x00000001
         * Notification.DEFAULT_VIBRATE      0x00000002
         * Notification.DEFAULT_LIGHTS       0x00000004
         * */
        int defaults = 0;
        // Each default flag is set only for a value of exactly 1. For example, vb=0, sd=1, led=1
        // gives DEFAULT_SOUND | DEFAULT_LIGHTS, which is 5.
        if (message.led == 1) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        if (message.vibrate == 1) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (message.sound == 1) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        defaultBuilder.setAutoCancel(true);
        defaultBuilder.setDefaults(defaults);
        // Filled by buildStyledNotification with one NotificationTarget per tagged image URL.
        // Because it is keyed by URL, two slots with the same tagged URL keep only the target
        // added last.
        Map<String, NotificationTarget> targetViews = new HashMap<>();
        //通知栏样式视图
        Notification notification = PushUtils.buildStyledNotification(context, message, contentIntent, defaultBuilder, notificationId,targetViews, new NotificationStyleHelper().isDarkNotificationBar(context));
        //显示通知
        notificationManager.notify(notificationId, notification);

        // Images load only after notify, because each NotificationTarget re-posts the same
        // notification id with the bitmap set into its RemoteViews. Loading first would have
        // nothing posted to update.
        for (Map.Entry<String, NotificationTarget> entry : targetViews.entrySet()) {
            String imgUrl = entry.getKey();
            NotificationTarget notificationTarget = entry.getValue();
            loadImage(context, imgUrl, notificationTarget);
        }
        return notification;
    }

    /**
     * @param pushMessage            Immutable Content of Notification
     * @param contentIntent          PendingIntent of click NotificationPushMessage
     * @param defaultStyleBuilder    NotificationBuilder
     * @param notificationID         通知 id
     * @param urlTargetNotificationID 保持url和view的map
     * @param isDarkTheme            Boolean Value
     * @return 返回通知
     */
    @NotNull
    private static Notification buildStyledNotification(Context context,
                                                        PushMessage pushMessage,
                                                        PendingIntent contentIntent,
                                                        NotificationCompat.Builder defaultStyleBuilder,
                                                        int notificationID,
                                                        Map<String, NotificationTarget> urlTargetNotificationID,
                                                        boolean isDarkTheme) {
        //  图片描述信息，图标，封面等
        SparseArray<String> imgTargetViews = new SparseArray<>();
        // The layout is chosen in one of two ways. pushStyle 10 to 13 uses the message's own
        // fields with a null actionMap. Any pushStyle below 10 reads the "action" parameter from
        // the map parsed out of the action URL, and the builders then prefer that map's values.
        Map<String, String> actionMap = UrlStringUtils.urlrequest(pushMessage.action);

        int pushStyle = pushMessage.pushStyle;
        RemoteViews smallRemoteViews = null;
        RemoteViews largeRemoteViews = null;

        // A missing map or a missing "action" key leaves action as "", which falls to the default
        // case and produces the standard layout.
        if (pushStyle < 10) {
            String action = "";
            if (actionMap != null && actionMap.containsKey("action")) {
                action = actionMap.get("action");
            }
            // A null value, reached only when the map holds null under "action", returns the
            // standard layout before any custom view or image slot is created.
            if (action == null) {
                return defaultStyleBuilder.build();
            }
            // Activity styles get two views: a small poster for the collapsed state and a larger
            // layout with the title, description and button for the expanded state.
            switch (action) {
                case "domake":
                case "record":
                    //制作详情页样式,"制作"中心跳转
                    smallRemoteViews = createMaterialDetailView(context, actionMap, imgTargetViews, isDarkTheme, pushMessage, contentIntent);
                    break;
                case "recomVideoPreview":
                    //默认 "公告通知、热点推广"样式
                    smallRemoteViews = createDefaultView(context, actionMap, imgTargetViews, isDarkTheme, pushMessage);
                    break;
                case "toMsgCener":
                    //用户动态
                    smallRemoteViews = createUserActionView(context, actionMap, imgTargetViews, isDarkTheme, pushMessage);
                    break;
                case "activity":
                    smallRemoteViews = createActivitySmallView(context, actionMap, imgTargetViews, pushMessage);
                    largeRemoteViews = createActivityView(context, actionMap, imgTargetViews, isDarkTheme, pushMessage, contentIntent);
                    break;
                default:
                    break;
            }
        } else {
            // pushStyle values above 13 match no case and keep the standard layout.
            switch (pushStyle) {
                case 10:
                    //默认 "公告通知、热点推广"样式
                    smallRemoteViews = createDefaultView(context, null, imgTargetViews, isDarkTheme, pushMessage);
                    break;
                case 11:
                    //用户动态
                    smallRemoteViews = createUserActionView(context, null, imgTargetViews, isDarkTheme, pushMessage);
                    break;
                case 12:
                    //制作详情页样式，"制作"中心跳转
                    smallRemoteViews = createMaterialDetailView(context, null, imgTargetViews, isDarkTheme, pushMessage,contentIntent);
                    break;
                case 13:
                    //活动图片样式
                    smallRemoteViews = createActivitySmallView(context, null, imgTargetViews, pushMessage);
                    largeRemoteViews = createActivityView(context, null, imgTargetViews, isDarkTheme, pushMessage,contentIntent);
                    break;
                default:
                    break;
            }
        }
        // Each builder returns null when its poster or image URL is empty, and then the builder's
        // standard content view stays in place.
        if (smallRemoteViews != null) {
            defaultStyleBuilder.setCustomContentView(smallRemoteViews);
        }
        if (largeRemoteViews != null) {
            defaultStyleBuilder.setCustomBigContentView(largeRemoteViews);
        }
        // Built before the targets are created because each NotificationTarget must hold the exact
        // Notification that it will re-post.
        Notification notification = defaultStyleBuilder.build();
        // enable glide
        if (smallRemoteViews != null) {
            // Image slots are only registered when a small view exists. An activity push with an
            // empty small poster therefore sets the large view but loads none of its images.
            // SparseArray iterates in ascending view id order.
            int length = imgTargetViews.size();
            for (int i = 0; i < length; i++) {
                int key = imgTargetViews.keyAt(i);
                String value = imgTargetViews.get(key);
                if (!TextUtils.isEmpty(value)) {
                    RemoteViews targetViews;
                    // Only the big activity poster lives in the large view, and every other slot
                    // id belongs to the small view.
                    if (key == R.id.activity_big_poster && largeRemoteViews != null) {
                        targetViews = largeRemoteViews;
                    } else {
                        targetViews = smallRemoteViews;
                    }
                    // Empty URLs were skipped just above, so every URL stored here carries the
                    // "circle_" or "rounded_" prefix from markImageShape.
                    urlTargetNotificationID.put(value, new NotificationTarget(context, key, targetViews, notification,
                            notificationID));
                }
            }
            return notification;
        }
        return notification;
    }

    /**
     * Returns a title, description and poster layout, or null when no poster URL is available.
     */
    private static RemoteViews createDefaultView(Context context,
                                                 Map<String, String> actionMap,
                                                 SparseArray<String> imgTargetViews,
                                                 boolean isDarkTheme,
                                                 PushMessage pushMessage) {
        String poster;
        // Unlike the material and activity builders, a non-null map without "poster" still falls
        // back to the message's poster.
        if (actionMap != null && actionMap.containsKey("poster")) {
            poster = actionMap.get("poster");
        } else {
            poster = pushMessage.poster;
        }
        // A null return tells buildStyledNotification to keep the standard content view.
        if (TextUtils.isEmpty(poster)) {
            return null;
        }

        RemoteViews defaultView = new RemoteViews(context.getPackageName()
                , isDarkTheme ? R.layout.view_notification_default_view_dark :
                R.layout.view_notification_default_view
        );
        // add white bg color to the view on Samsung 5.1.1
        if (needWhiteBackground(!isDarkTheme)) {
            defaultView.setViewVisibility(R.id.push_default_white_bg, View.VISIBLE);
        }
        defaultView.setTextViewText(R.id.push_default_title, pushMessage.title);
        defaultView.setTextViewText(R.id.push_default_desc, pushMessage.desc);
        // URLDecoder.decode turns %xx escapes back into characters, for example %2F becomes /, and
        // '+' into a space, before the shape prefix is added.
        imgTargetViews.append(R.id.push_default_icon, markImageShape(URLDecoder.decode(poster), false));

        return defaultView;
    }

    /**
     * @param needAdapter 是否需要适配
     * @return 三星 5.1.1 系统且需要适配时返回 true
     */
    private static boolean needWhiteBackground(boolean needAdapter) {
        // True only on a Samsung ROM whose system version is exactly "5.1.1" and when the caller
        // asks for it. Every caller passes !isDarkTheme, so only the light layouts get the white
        // background.
        return RomUtils.isSamsumgRom() &&
                "5.1.1".equals(DeviceUtils.getSystemVersion()) && needAdapter;
    }

    /**
     * @param actionMap  action 中解析出的参数，为空时使用消息中的字段
     */
    private static RemoteViews createUserActionView(Context context,
                                                    Map<String, String> actionMap,
                                                    SparseArray<String> imgTargetViews,
                                                    boolean isDarkTheme,
                                                    PushMessage pushMessage) {
        String portrait;
        // The double negative means: use the map's portrait only when the map exists and has the
        // key, and otherwise use the message field.
        if (!(actionMap == null || !actionMap.containsKey("portrait"))) {
            portrait = actionMap.get("portrait");
        } else {
            portrait = pushMessage.portrait;
        }
        int layoutId = isDarkTheme ? R.layout.view_notification_user_action_dark :
                R.layout.view_notification_user_action;
        RemoteViews userActionView = new RemoteViews(context.getPackageName(),
                layoutId);
        //华为 EMUI 5.0 以下的系统隐藏 padding view
        if (!isEmotionUiSupported()) {
            userActionView.setViewVisibility(R.id.push_default_padding_view, View.GONE);
        }
        // add white bg color to the view on Samsung 5.1.1
        if (needWhiteBackground(!isDarkTheme)) {
            userActionView.setViewVisibility(R.id.push_action_white_bg, View.VISIBLE);
        }
        // userType 1 shows the official badge and 0 shows the talent badge. Any other value,
        // including the parsed default of -1, hides the badge.
        if (pushMessage.userType == 1) {
            userActionView.setViewVisibility(R.id.trend_user_offical_tag, View.VISIBLE);
            userActionView.setImageViewResource(R.id.trend_user_offical_tag, R.drawable.icon_badge_official_white_border);
        } else if (pushMessage.userType == 0) {
            userActionView.setViewVisibility(R.id.trend_user_offical_tag, View.VISIBLE);
            userActionView.setImageViewResource(R.id.trend_user_offical_tag, R.drawable.icon_badge_talent_white_border);
        } else {
            userActionView.setViewVisibility(R.id.trend_user_offical_tag, View.GONE);
        }
        userActionView.setTextViewText(R.id.trend_title, pushMessage.title);
        userActionView.setTextViewText(R.id.trend_desc, pushMessage.desc);
        // Unlike the other builders, this one never returns null. With an empty portrait the slot
        // value is "" and buildStyledNotification skips it, so the image view keeps its layout
        // default.
        imgTargetViews.append(R.id.trend_user_image, markImageShape(URLDecoder.decode(portrait), true));


        return userActionView;
    }

    /**
     * Returns a poster layout with an optional action button, or null when there is no poster.
     */
    private static RemoteViews createMaterialDetailView(Context context,
                                                        Map<String, String> actionMap,
                                                        SparseArray<String> imgTargetViews,
                                                        boolean isDarkTheme,
                                                        PushMessage pushMessage,PendingIntent pendingIntent) {
        String poster = "";
        String btnText = "";
        // A non-null map is the only source here: keys missing from it stay "" and are not filled
        // from the message. So an action URL without "poster" yields null and the standard layout.
        if (actionMap != null) {
            if (actionMap.containsKey("poster")) {
                poster = actionMap.get("poster");
            }
            if (actionMap.containsKey("btnText")) {
                btnText = actionMap.get("btnText");
            }
        } else {
            poster = pushMessage.poster;
            btnText = pushMessage.btnText;
        }
        if (TextUtils.isEmpty(poster)) {
            return null;
        }

        RemoteViews materialView = new RemoteViews(context.getPackageName(),
                isDarkTheme ? R.layout.view_notification_material_detail_dark
                        : R.layout.view_notification_material_detail
        );
        // add white bg color to the view on Samsung 5.1.1
        if (needWhiteBackground(!isDarkTheme)) {
            materialView.setViewVisibility(R.id.push_material_white_bg, View.VISIBLE);
        }
        materialView.setTextViewText(R.id.material_title, pushMessage.title);
        materialView.setTextViewText(R.id.material_desc, pushMessage.desc);
        // 没有按钮文案时按钮不展示
        if (TextUtils.isEmpty(btnText)) {
            // Without button text the button is removed and the title and description get 12dp of
            // right padding instead.
            materialView.setViewVisibility(R.id.material_make, View.GONE);
            materialView.setViewPadding(R.id.material_title, 0, 0, DensityUtils.dip2px(12.0F), 0);
            materialView.setViewPadding(R.id.material_desc, 0, 0, DensityUtils.dip2px(12.0F), 0);
        } else {
            materialView.setTextViewText(R.id.material_make, btnText);
            // The button fires the same content PendingIntent as tapping the notification body, so
            // both open the click activity with the same extras.
            materialView.setOnClickPendingIntent(R.id.material_make, pendingIntent);
        }

        // Registered under material_image, so buildStyledNotification binds it to the small view.
        imgTargetViews.append(R.id.material_image, markImageShape(URLDecoder.decode(poster), false));
        return materialView;
    }

    /**
     * Collapsed view for activity pushes, holding only an image. It ignores the dark theme and
     * takes no title or description.
     */
    private static RemoteViews createActivitySmallView(Context context,
                                                       Map<String, String> actionMap,
                                                       SparseArray<String> imgTargetViews,
                                                       PushMessage pushMessage) {
        String smallPoster;
        if (actionMap != null && actionMap.containsKey("smallPoster")) {
            smallPoster = actionMap.get("smallPoster");
        } else {
            smallPoster = pushMessage.smallPoster;
        }
        // Here a non-null map without "smallPoster" still falls back to the message field, like
        // createDefaultView.
        if (TextUtils.isEmpty(smallPoster)) {
            return null;
        }
        RemoteViews activitySmallView = new RemoteViews(context.getPackageName(),
                R.layout.view_notification_for_activity_small);
        imgTargetViews.append(R.id.push_activity_small_poster,
                markImageShape(URLDecoder.decode(smallPoster), false));
        return activitySmallView;
    }

    /**
     * Expanded view for activity pushes. Its poster and button follow the same rules as
     * createMaterialDetailView, so a non-null map without "poster" yields null.
     */
    private static RemoteViews createActivityView(Context context,
                                                  Map<String, String> actionMap,
                                                  SparseArray<String> imgTargetViews,
                                                  boolean isDarkTheme,
                                                  PushMessage pushMessage,PendingIntent pendingIntent) {
        String poster = "";
        String btnText = "";
        // A non-null map is again the only source, so missing keys remain "" even if the message
        // carries a poster or button text.
        if (actionMap != null) {
            if (actionMap.containsKey("poster")) {
                poster = actionMap.get("poster");
            }
            if (actionMap.containsKey("btnText")) {
                btnText = actionMap.get("btnText");
            }
        } else {
            poster = pushMessage.poster;
            btnText = pushMessage.btnText;
        }
        if (TextUtils.isEmpty(poster)) {
            return null;
        }

        RemoteViews materialView = new RemoteViews(context.getPackageName(),
                isDarkTheme ? R.layout.view_notification_for_activity_dark
                        : R.layout.view_notification_for_activity
        );
        // add white bg color to the view on Samsung 5.1.1
        if (needWhiteBackground(!isDarkTheme)) {
            materialView.setViewVisibility(R.id.push_activity_white_bg, View.VISIBLE);
        }
        materialView.setTextViewText(R.id.activity_title, pushMessage.title);
        materialView.setTextViewText(R.id.activity_desc, pushMessage.desc);
        // 没有按钮文案时按钮不展示
        if (TextUtils.isEmpty(btnText)) {
            materialView.setViewVisibility(R.id.btn_make, View.GONE);
            materialView.setViewPadding(R.id.activity_title, 0, 0, DensityUtils.dip2px(12.0F), 0);
            materialView.setViewPadding(R.id.activity_desc, 0, 0, DensityUtils.dip2px(12.0F), 0);
        } else {
            materialView.setTextViewText(R.id.btn_make, btnText);
            materialView.setOnClickPendingIntent(R.id.btn_make, pendingIntent);
        }

        // activity_big_poster is the one slot id that buildStyledNotification routes to the large
        // view instead of the small one.
        imgTargetViews.append(R.id.activity_big_poster, markImageShape(URLDecoder.decode(poster), false));
        return materialView;
    }

    /**
     * Reads the shape prefix that markImageShape added, turns it into Glide options, and strips it
     * to get the real URL before loading.
     */
    private static void loadImage(Context context, String targetUrl, NotificationTarget notificationViewTarget) {

        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        RequestOptions options;
        String reformUrl = "";
        // "circle_" marks user portraits and gives a circular crop.
        if (targetUrl.startsWith("circle_")) {
            options = RequestOptions.circleCropTransform();
            reformUrl = targetUrl.substring("circle_".length());
        } else if (targetUrl.startsWith("rounded_")) {
            // RoundedCorners takes pixels, so the corner radius is 8 px and does not scale with
            // density. CenterCrop runs first so the rounding applies to the cropped bitmap.
            options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(8));
            reformUrl = targetUrl.substring("rounded_".length());
        } else {
            options = RequestOptions.noTransformation();
        }
        loadImageWithRetry(context, options, reformUrl, notificationViewTarget, 0);
    }

    /**
     * Encodes the crop shape into the URL string because the slot array holds only strings per
     * view id. An empty URL is returned unprefixed so the caller can skip it.
     */
    private static String markImageShape(String imageUrl, boolean circleShape) {
        if (TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        if (circleShape) {
            imageUrl = "circle_" + imageUrl;
        } else {
            imageUrl = "rounded_" + imageUrl;
        }
        return imageUrl;
    }

    /**
     * retry counts earlier attempts. Calls with 0, 1 and 2 each start a load, and the call with 3
     * only logs, so an image is tried at most three times.
     */
    private static void loadImageWithRetry(Context context,
                                           RequestOptions option,
                                           String imageUrl,
                                           NotificationTarget notificationViewTarget,
                                           int retry) {
        if (retry < 3) {
            KLog.d(TAG, "Load Image %s", imageUrl);
            // Detaches the request a previous attempt left on the target so that into() starts a
            // fresh load instead of acting on the old one.
            notificationViewTarget.setRequest(null);
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(imageUrl)
                    .apply(option)
                    .dontAnimate()
                    .addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                                    Object model,
                                                    Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            KLog.e(TAG, "Load Bitmap Failed! retry : " + retry, e);
                            // Posted to the main thread, where Glide's into() must run, so the
                            // next attempt starts after this failing request's callback has
                            // returned.
                            YYTaskExecutor.postToMainThread(() -> retryImageLoad(retry, context, option, imageUrl, notificationViewTarget));
                            // Returning false lets Glide continue its normal failure handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            KLog.i(TAG, "Load Bitmap Success!");
                            // Returning false lets the NotificationTarget receive the bitmap and
                            // re-post the notification.
                            return false;
                        }

                        private void retryImageLoad(int retry, Context context,
                                                    RequestOptions option,
                                                    String imageUrl,
                                                    NotificationTarget notificationViewTarget) {
                            KLog.i(TAG, "Load Bitmap loadImageResource! retry : " + retry);
                            // Increments the counter, so a third consecutive failure reaches the
                            // branch that stops retrying.
                            loadImageWithRetry(context, option, imageUrl, notificationViewTarget, retry + 1);
                        }

                    }).into(notificationViewTarget);
        } else {
            KLog.w(TAG, "Load Bitmap Failed! Retry Too much!");
        }
    }

    /**
     * True for any non-Huawei ROM, or for a Huawei ROM reporting EMUI 5.0 or later. For example,
     * EMUI 4.1 returns false and createUserActionView hides the padding view.
     */
    private static boolean isEmotionUiSupported() {
        return !(RomUtils.isHuaweiRom()) ||
                !(RomUtils.getEmotionUiVersion() < 5.0);
    }
}
