package com.template.push;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.reflect.TypeToken;
import com.template.push.bean.PushFloatData;
import com.template.push.bean.PushLockGalleryData;
import com.template.push.msgcenter.IMsgCenterService;
import com.template.push.msgcenter.PushUnreadConfig;
import com.template.push.msgcenter.PushUnreadUtils;
import com.template.push.msgcenter.ShownPushData;
import com.template.util.AppConfigSpeedUpHelper;
import com.template.util.CommonUtils;
import com.template.util.GsonUtil;
import com.template.util.IActivityLifecycleService;
import com.template.util.StringUtils;
import com.template.util.http.download.FixedSizeList;
import com.template.util.pref.SharedPrefUtils;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mt.service.router.IMainService;

import org.json.JSONArray;
import org.json.JSONException;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.AppContexts;

public class PushManager {

    private static PushManager instance;

    private static String defaultTag = "FUNNYVIDEO";

    private static int unusedCounter = 0;

    private Context mContext;

    private Map<String,String> tokenMap =new HashMap<>();

    private FixedSizeList<ShownPushData> shownPushList;

    private PushUnreadConfig unreadConfig;

    public static PushManager getInstance(){
        if(null == instance){
            instance = new PushManager();
        }

        return instance;
    }

    /**
     * Initializes the push SDK.
     *
     * @param application  application
     * @param pushTag  push tag
     * @param pushFolder  push log directory
     */
    public void init2(Application application, String pushTag, String pushFolder) {
        YYPush.getInstace().setLogDir(pushFolder);

        try {
            // The tag string is wrapped in brackets and parsed as a JSON array, so comma-separated
            // values become separate tags. Malformed input is only logged, and no tag is set.
            JSONArray jsonArray = new JSONArray("[" + pushTag + "]");
            YYPush.getInstace().setTag(application, jsonArray, false);
        }catch (JSONException e) {
            Log.i("PushManager","settag fail : " + e.getLocalizedMessage());
        }

        if(Build.VERSION.SDK_INT < 23){
            YYPush.getInstace().isNeedGetUnreadMsg(true);
        }

        // mContext must be assigned before the init thread starts, because the runnable and later
        // message handling read it.
        mContext = application;
        PushFloatManager.getInstance().init(mContext);

        // SDK init runs off the calling thread. The token arrives later through tokenCallback and
        // fills tokenMap.
        runOnNewThread(new Runnable() {
            @Override
            public void run() {
                YYPush.getInstace().init(mContext, tokenCallback,"", "", "3.0.00", PushReceiver.getInstance());
            }
        });

        Log.i("PushManager","init success");
        // report notification status
        reportNotificationStatus();
        createNotificationChannels(application);
        sendPullBroadcast(application);
    }


    private void sendPullBroadcast(Application application) {
        String mAction = AppPushInfo.getPushReceiverAction(application);
        Intent pullIntent = new Intent(mAction);
        // The extra value 1 is read by the push receiver that handles this action.
        pullIntent.putExtra("serviceProcPullMainProc", 1);

        // restrict the broadcast to this app
        pullIntent.setPackage(application.getPackageName());
        application.sendBroadcast(pullIntent);
    }

    /**
     * 创建渠道
     *
     * @param application
     */
    @SuppressLint("WrongConstant")
    private void createNotificationChannels(Context application) {
        // Channels exist only on API 26 and above. Older versions post without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannels, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            // We can create multiple channels
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

            // Default NotificationChannel, with importance of DEFAULT notifications:
            String defaultChannelId = application.getString(R.string.default_notification_channel_id);
            String defaultChannelName = application.getString(R.string.default_notification_channel_name);
            // For an id that already exists, Android keeps the user's importance settings and only
            // updates the name, so running this on every init does not reset user choices.
            NotificationChannel defaultNotificationChannel = new NotificationChannel(defaultChannelId, defaultChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(defaultNotificationChannel);

            // High NotificationChannel, with importance of HIGH notifications:
            String highChannelId = application.getString(R.string.high_notification_channel_id);
            String highChannelName = application.getString(R.string.high_notification_channel_name);
            NotificationChannel highNotificationChannel = new NotificationChannel(highChannelId, highChannelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(highNotificationChannel);
            // Max NotificationChannel, with lights, vibration and badge:
            String maxChannelId = application.getString(R.string.max_notification_channel_id);
            String maxChannelName = application.getString(R.string.max_notification_channel_name);
            NotificationChannel maxNotificationChannel = new NotificationChannel(maxChannelId, maxChannelName, NotificationManager.IMPORTANCE_MAX);
            maxNotificationChannel.enableLights(true);
            maxNotificationChannel.enableVibration(true);
            maxNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            maxNotificationChannel.setImportance(NotificationManager.IMPORTANCE_MAX);
            maxNotificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(maxNotificationChannel);
        }
    }

    private void reportNotificationStatus() {
        // The check and report run on the task executor, not the calling thread.
        YYTaskExecutor.execute(() -> {
            reportNotificationSwitch();
        });
    }

    private static void reportNotificationSwitch() {
        boolean open = NotificationManagerCompat.from(AppContexts.sAppContext).areNotificationsEnabled();
        Property property = new Property();
        // "1" means notifications are enabled for the app and "0" means they are disabled.
        property.putString("key1", open ? "1" : "0");
        HiidoSDK.instance().reportTimesEvent(0, "11101", "0003", property);
    }

    YYPush.IYYPushTokenCallback tokenCallback = new YYPush.IYYPushTokenCallback() {
        @Override
        public void onSuccess(String token) {
            Log.i("PushManager","IYYPushTokenCallback onSuccess " + token);
            try {
                // The topic subscription is repeated on every successful token callback.
                FirebaseMessaging.getInstance().subscribeToTopic("template_topic");
                // The token is expected as "<channel>:<rest>". The prefix is lowercased and
                // becomes the map key, and the whole token is the value. For example, "FCM:abc123"
                // is stored under "fcm" as "FCM:abc123". A token without a colon is neither stored
                // nor reported.
                String[] values = token.split(":");
                if(values.length >=2) {
                    tokenMap.put(values[0].toLowerCase(), token);
                    if(!TextUtils.isEmpty(token)) {
                        Log.i("PushManager", "report token to hiido");
                        HiidoSDK.instance().reportPushToken(token);
                    }
                } else {
                    Log.e("PushManager","YYPushTokenCallback token format error");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(YYPushKitErrorCodes errorCode) {
            Log.i("PushManager","IYYPushTokenCallback onFailed " + errorCode);
        }

        @Override
        public void onUpdateServerUninstallFcmToken(String fcmToken) {
            Log.i("PushManager","IYYPushTokenCallback onUpdateServerUninstallFcmToken " + fcmToken);
        }
    };

    public String getToken(String channelType) {
        String targetKey = channelType.toLowerCase();
        String value = tokenMap.get(targetKey);
        // On a cache miss, the resolver is asked and its result is cached even when it is null, so
        // a null result is resolved again on the next call. channelType must be non-null, and the
        // method returns "" rather than null.
        if(null == value) {
            value = TokenResolver.resolver.resolveToken(targetKey);
            tokenMap.put(targetKey, value);
        }

        return value == null?"":value;
    }

    /**
     * get launcher icon
     * @return Resource id of launcher icon
     */
    public int getLauncherIcon() {
        return R.mipmap.ic_launcher;
    }


    /**
     * get notification icon
     * @return Resource id of notification icon
     */
    public int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }

    /**
     * get push icon
     * @return Resource id of push icon
     */
    public int getPushIcon() {
        return R.mipmap.ic_launcher_push;
    }



    private static CharSequence customChannelLabel = "自建通道消息";

    /**
     * 启动消息
     * @param channelType
     * @param id
     * @param message
     */
    public void onNotificationClicked(String channelType, long id, String message) {
        Log.e("PushManager","onNotificationClicked channelType:"+channelType
            + " id:" + id + " message:" + message
        );
        if(!TextUtils.isEmpty(channelType) && !TextUtils.isEmpty(message)){
            channelType = channelType.toLowerCase();
        }

        if(!TextUtils.isEmpty(channelType) && !TextUtils.isEmpty(message)){
            channelType.toLowerCase();
            runOnNewThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    /**
     * 启动消息
     * @param channelType
     * @param id
     * @param message
     */
    public void onPushOpened(String channelType, long id, long msgId, String pushId, String message, int channelId, int method) {
        // The main activity is launched before the click is reported. Reporting may call the token
        // resolver through getToken.
        startMainActivity(id, pushId);
        reportPushClick(channelType, id, message, channelId);
    }

    private void reportPushClick(String channelType, long id, String message, int channelId) {
        Property property = new Property();
        property.putString("key1", String.valueOf(id));
        property.putString("key2", message);
        property.putString("key3", channelType);
        // A token may be resolved here and cached if none is in the map yet.
        property.putString("key4", getToken(channelType));
        property.putString("key5", String.valueOf(channelId));
        property.putString("key6", defaultTag);
        HiidoSDK.instance().reportTimesEvent(0, "11101", "0002", property);
    }

    /**
     * 推送消息
     */
    public void onPushMessageReceived(String channelType, long msgId, String jsonExtras, int channelId, Map<String,String> hashMap) {
        handlePushMessage(channelType, msgId, jsonExtras, channelId, hashMap, true);
    }


    public void handlePushMessage(String channelType, long msgId, String jsonExtras, int channelId, Map<String,String> hashMap, boolean needLog){
        // A message that fails to parse is logged and dropped without showing anything.
        PushMessage pushMessage = PushUtils.parseMessageWithExtras(msgId, jsonExtras, hashMap);
        if (pushMessage == null) {
            Log.e("PushManager","onPushMessageReceived parse message fail " + channelType);
            return;
        }

        boolean isAppBackground = false;
        IActivityLifecycleService lifecycleService = Axis.Companion.getService(IActivityLifecycleService.class);
        if(null != lifecycleService) {
            isAppBackground = lifecycleService.getAppIsBackGround();
        }

        // The app counts as background only if both the lifecycle service and the process check
        // agree. If the lifecycle service is missing, the app is treated as foreground.
        if(isAppBackground){
            isAppBackground = isAppIsInBackground(mContext);
        }

        // foregroundShowPush == 1 suppresses the push while the app is in the foreground.
        if (pushMessage.foregroundShowPush == 1 && !isAppBackground) {
            Log.i("PushManager", "foregroundShowPush == 1, app is foreground, do not show push");
            return;
        }

        //是否在展示浮层
        boolean isFloatPushShowing = PushFloatManager.getInstance().isFloatPushShowing();
        // 优先显示悬窗式推送
        if (pushMessage.showType == 1 && isAppBackground && !isFloatPushShowing && Build.VERSION.SDK_INT <= 28) {
            // The floating view is used only when the app is in the background, no float is
            // already showing, and the API level is 28 or lower. Otherwise a showType 1 message
            // falls through to a normal notification.
            KLog.i("PushManager", "show PushFloatData");
            PushFloatData pushData = new PushFloatData();
            pushData.channelType = channelType;
            pushData.message = jsonExtras;
            pushData.messageId = msgId;
            pushData.pushType = channelId;
            pushData.extend = hashMap;
            PushFloatManager.getInstance().showFloatPush(pushData);
        } else if (pushMessage.showType == 2 && Build.VERSION.SDK_INT <= 28) {
            KLog.i("PushManager", "show lock gallery view");
            PushLockGalleryData pushData = new PushLockGalleryData();
            pushData.channelType = channelType;
            pushData.message = jsonExtras;
            pushData.messageId = msgId;
            pushData.pushType = channelId;
            pushData.extend = hashMap;
            PushFloatManager.getInstance().showLockGallery(pushData);
        } else {
            Log.i("PushManager", "show onPushMessage");
            showPushMessage(channelType, pushMessage, jsonExtras, channelId);
        }
    }

    private void showPushMessage(String channelType, PushMessage message, String jsonExtras, int channel) {
        PushUtils.buildNotification(mContext, message, channelType, channel);
        // 显示推送后，记录id标识，用于未读红点消息
        ShownPushData data = new ShownPushData(channelType, message.messageId, message.pushId, System.currentTimeMillis(), channel);
        // The entry is recorded only after the notification is built, so the unread red dot
        // reflects pushes that were actually shown.
        recordShownPush(data);

        // 如果有未读消息，发送未读状态给消息中心，用于展红点
        if (message.unreadNum > 0 || message.fakeMsgCount > 0) {
            // The message center is notified only when at least one of the two counts is positive.
            Axis.Companion.getService(IMsgCenterService.class).
                    receRedInfoPush(message.unreadNum, message.fakeMsgCount, true, jsonExtras);
        }
    }

    /**
     * 当显示推送后，推送的 id 存在此处，消息中心展红点根据设置，去判断是否需要显示
     */
    private void recordShownPush(ShownPushData data) {
        // The list is loaded lazily on first access. The whole bounded list is re-serialized into
        // prefs on every shown push.
        getShownPushList().add(data);
        String json = GsonUtil.toJson(getShownPushList());
        KLog.i("PushManager", "addPushShown" + " data = " + data + ", shownPush = " + json);
        SharedPrefUtils.put(R.string.pref_key_shown_push_message_id, json);
    }

    private List<ShownPushData> getShownPushList() {
        if (shownPushList == null) {
            // The capacity is read once, on first use, so later changes to the unread config do
            // not resize this list.
            shownPushList = new FixedSizeList<>(getUnreadConfig().getMaxCache());
            loadShownPushList();
        }
        return shownPushList;
    }

    private void loadShownPushList() {
        String source = SharedPrefUtils.getString(R.string.pref_key_shown_push_message_id);
        Type listType = new TypeToken<List<ShownPushData>>() {}.getType();
        // An empty or missing pref entry loads nothing, leaving the list empty.
        List<ShownPushData> saveList = GsonUtil.fromJson(source, listType);
        if (saveList != null && !saveList.isEmpty()) {
            for (ShownPushData item : saveList) {
                shownPushList.add(item);
            }
        }
        KLog.i("PushManager", "loadPushShown " + shownPushList);
    }


    private PushUnreadConfig getUnreadConfig() {
        if (unreadConfig == null) {
            loadUnreadConfig();
        }
        return unreadConfig;
    }

    private void loadUnreadConfig() {
        // The country-specific default is used only when the remote "push_unread_config" value is
        // absent. An empty or unparseable config falls back to a default-constructed
        // PushUnreadConfig.
        String defaultConfig = PushUnreadUtils.INSTANCE.getConfig(CommonUtils.getServerCountry());
        KLog.d("PushManager", "loadPushUnreadConfig defaultConfig = " + defaultConfig);
        String config = AppConfigSpeedUpHelper.INSTANCE.getString("push_unread_config", defaultConfig);
        if (!StringUtils.isNullOrEmpty(config)) {
            unreadConfig = GsonUtil.fromJson(config, PushUnreadConfig.class);
        }
        if (unreadConfig == null) {
            unreadConfig = new PushUnreadConfig();
        }
        KLog.i("PushManager", "loadPushUnreadConfig " + unreadConfig);
    }


    private void startMainActivity(long id, String action) {
        KLog.i("PushManager", "startMainActivity pushId "+id +" action = " + action);
        IMainService iMainService = Axis.Companion.getService(IMainService.class);
        if(null != iMainService) {
            iMainService.launch(AppContexts.sAppContext, action, id);
        }
    }

    /**
     * This returns true unless a foreground process lists this package, or the top task belongs to
     * it. A missing ActivityManager is treated as foreground.
     */
    private boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if(null == am) {
            return false;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int currentVersion = android.os.Build.VERSION.SDK_INT;
            // On API 21 and above, detection relies on process importance rather than running
            // tasks.
            if (currentVersion > android.os.Build.VERSION_CODES.KITKAT_WATCH) {// API 21 及以上
                List<android.app.ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                for (android.app.ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo == null) {
                        continue;
                    }
                    if (processInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String pkgName : processInfo.pkgList) {
                            if (pkgName.equals(context.getPackageName())) {

                                isInBackground = false;
                            }
                        }
                    }
                }

            } else {// API 20
                List<android.app.ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
                // An empty or null task list counts as background.
                if (null == rti || 0 >= rti.size() || null == rti.get(0)) {
                    return true;
                }
                android.content.ComponentName cn = rti.get(0).topActivity;
                if (null != cn && cn.getPackageName().equals(context.getPackageName())) {
                    isInBackground = false;
                }
            }
        } else {// API 20 以下
            List<android.app.ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
            if (null == rti || 0 >= rti.size() || null == rti.get(0)) {
                return true;
            }
            android.content.ComponentName cn = rti.get(0).topActivity;
            if (null != cn && cn.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }

    private void runOnNewThread(Runnable runnable) {
        // Each call starts a new, unpooled thread.
        new Thread(runnable).start();
    }

    /**
     * The live map is returned, so callers see later token updates.
     */
    public Map<String, String> getTokenMap() {
        return tokenMap;
    }

}
