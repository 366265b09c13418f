/*
 * Decides whether an incoming push payload should be shown as a custom template notification, and
 * if so builds and shows it. Three entry points feed one intercept method: a raw intent, a JSON
 * payload string, and a batch of unread messages. Each call checks the enable flag and a
 * per-payload listener, then reads the JSON to choose a small-only or small-plus-large template.
 * Template layouts are looked up by id through PushNotModleUtil, fetched on PushThreadPool when
 * not cached, and posted back to the main thread before YYPushCustomViewUtil builds the
 * RemoteViews. When a template can't be used, a plain notification with the payload's title and
 * desc is shown; init must run first because its stored context is used for click intents.
 */
package com.yy.pushsvc.template;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.yy.pushsvc.IImgFailCallback;
import com.yy.pushsvc.IShowTemplate;
import com.yy.pushsvc.R;
import com.yy.pushsvc.receiver.YYPushMsgDispacher;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushThreadPool;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton. Its configuration fields (enable flag, listener, icons, image callback)
 * are shared by every interception call.
 */
public class TemplateManager {
    private static final String TAG = "TemplateManager";
    //推送json串里面的key
    public static final String PUSH_NOTIFICATION_DATA = "yycustompushdata";
    public static final String PUSH_NOTIFICATION_TYPE = "yycustompushtype";
    public static final String PUSH_NOTIFICATION_LARGE_TYPE = "yycustompushlargetype";
    public static final String PUSH_NOTIFICATION_LARGE_DATA = "yycustompushlargedata";
    private static final String PUSH_NOTIFICATION_TITLE = "title";
    private static final String PUSH_NOTIFICATION_DESC= "desc";
    private static final String TEMPLATE_CLASSMAP = "classmap";
    private static final String TEMPLATE_SKIPLINKMAP = "skiplinkmap";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile TemplateManager instance;
    private PushNotModleUtil pushUtil;
    private String mefoxAppid = "";
    private Context context;
    private int defaultBigImgId = R.drawable.yy_bear_logo;
    private int defaultSmallImgId = R.drawable.yy_bear_logo;
    /**
     * Bound to the main looper; template JSON fetched on a pool thread is handed back through it
     * before any notification is built.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because setEnble may be called from a different thread than the one running
     * interception.
     */
    private volatile boolean enble = true;
    private IImgFailCallback mIImgFailCallback;
    /**
     * When true, the large template view also becomes the heads-up view.
     */
    private boolean showLargeImg = false;
    private static final String is_isForground_show = "isForgroundShow";
    private TemplateManager(){}

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static TemplateManager getInstance() {
        if(instance == null) {
            synchronized (TemplateManager.class) {
                if(instance == null) {
                    instance = new TemplateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Default per-payload check: a payload is shown unless it carries isForgroundShow with a value
     * other than 1, so {"isForgroundShow":0} is rejected and a payload without the key is
     * accepted.
     */
    private IShowTemplate showTemplateListener = new IShowTemplate() {
        @Override
        public boolean canShowTemplate(String payload) {
            try {
                JSONObject pushObj = new JSONObject(payload);
                boolean isForgroundShow = pushObj.optInt(is_isForground_show, 1) == 1;//是否前台展示推送， 1代表展示 其余表示不展示
                return isForgroundShow;
            }catch (Throwable e){
                PushLog.inst().log(TAG+"/"+e);
                // If the payload is not valid JSON, the answer falls back to the global enable
                // flag.
                return enble;
            }
        }
    };

    // 设置调用方自定义的判断是否展示模版推送的接口
    public void setShowTemplateListener(IShowTemplate listener) {
        this.showTemplateListener = listener;
    }

    public String getEfoxAppid(){
        return mefoxAppid;
    }

    public void setShowLargeImg(boolean showLargeImg) {
        this.showLargeImg = showLargeImg;
    }

    /**
     * 动态设置是否启动模版推送
     */
    public void setEnble(boolean isEnble){
        this.enble = isEnble;
    }

    /**
     * Must run before any interception: the stored context is used by getClassIntent and by the
     * PendingIntent in sendDefaultBroadCast. An empty efoxAppid falls back to the id from
     * AppPushInfo, and a null one throws NullPointerException. It also starts loading the cached
     * template JSON in the background.
     */
    public TemplateManager init(Context context, String efoxAppid){
        this.context = context;
        this.mefoxAppid = efoxAppid.isEmpty() ? AppPushInfo.getPushEfoxAppId(context):efoxAppid;
        pushUtil = PushNotModleUtil.getInstance(context);
        pushUtil.asyncInitModleJson();
        return this;
    }

    /**
     * Resource ids used on every notification: the big id is decoded into the large icon, and the
     * small id is the status bar icon.
     */
    public TemplateManager initImg(int defaultBigImgId, int defaultSmallId){
        this.defaultBigImgId = defaultBigImgId;
        this.defaultSmallImgId = defaultSmallId;
        return this;
    }

    public void setIImgFailCallback(IImgFailCallback callback){
        mIImgFailCallback = callback;
    }

    public int getDefaultBigImgId() {
        return defaultBigImgId;
    }

    public int getDefaultSmallImgId() {
        return defaultSmallImgId;
    }

    /**
     * Reads the extras "payload", "MsgID", "pushType" and "ChannelType", with "FCM" as the channel
     * when the last is absent. If the payload bytes can't be decoded, for example when the extra
     * is missing, payloadStr stays null and the overload below returns false.
     */
    public boolean templateNotificationIntercept(Context context, Intent intent){
        byte[] payloadBytes = intent.getByteArrayExtra("payload");
        long msgId = intent.getLongExtra("MsgID", 0);
        int push_project_time = intent.getIntExtra("pushType", 0);
        String channelType = "FCM";//默认认为是fcm渠道
        if(intent.hasExtra("ChannelType")){
            channelType = intent.getStringExtra("ChannelType");
        }
        String payloadStr = null;
        try {
            payloadStr = new String(payloadBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateNotificationIntercept(context, channelType, payloadStr, msgId, push_project_time);
    }

    /**
     * Each element must be an object with "msgid" and "payload". Messages the template path does
     * not take are copied to the returned array. Taken ones are reported through
     * onPushMsgIntercept with the payload re-encoded as bytes. If any element throws, the loop
     * stops and only the elements kept so far are returned.
     */
    public JSONArray handleUnreadTemplateNotification(Context context, JSONArray payloadArray, String channelType, YYPushMsgDispacher yyPushMsgDispacher, int push_project_time){
        JSONArray handledPayloadArray = new JSONArray();
        try {
            for (int i = 0; i < payloadArray.length(); i++) {
                JSONObject unreadPayloadObject = (JSONObject) payloadArray.get(i);
                long unreadMsgid = unreadPayloadObject.getLong("msgid");
                String unreadPayloadStr = unreadPayloadObject.getString("payload");
                boolean unreadTemplateNotificationIntercept = TemplateManager.getInstance().templateNotificationIntercept(context, channelType, unreadPayloadStr, unreadMsgid, push_project_time);
                // 没有被模版拦截，把推送消息加入到handledPayloadArray进行保存
                if(!unreadTemplateNotificationIntercept){
                    handledPayloadArray.put(payloadArray.get(i));
                }
                else {
                     //模版被拦截了，同时上报消息被拦截了
                     yyPushMsgDispacher.onPushMsgIntercept(unreadMsgid, unreadPayloadStr.getBytes(), channelType, push_project_time, context);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return handledPayloadArray;
    }
    /**
     * Returns true once a payload with yycustompushtype has been handed to a display path, even
     * when display happens later on another thread. Returns false when disabled, when the payload
     * is empty or has no template type, or when parsing throws. Neither result depends on whether
     * a notification actually appears.
     */
    public boolean templateNotificationIntercept(final Context context, final String channelType, final String payloadStr, long msgId, final int push_project_time){
        boolean canShow = enble;
        if(showTemplateListener!= null){
            // The listener's answer applies to this call only, and setEnble(false) still wins.
            canShow = canShow && showTemplateListener.canShowTemplate(payloadStr);
        }
        if(!canShow){
            return false;
        }
        boolean isIntercept = false;
        try {
            // The notification id is derived from the message id, so a repeated msgId replaces the
            // earlier notification and reuses the same PendingIntent request code.
            final int notificationId = createNotificationId(msgId);
            PushLog.inst().log("TemplateManager.templateNotificationIntercept, payloadStr=" + payloadStr);
            if(!TextUtils.isEmpty(payloadStr)){
                JSONObject pushObj = new JSONObject(payloadStr);
                // A payload without a template type is left to the caller's normal handling:
                // isIntercept stays false.
                if(pushObj.has(PUSH_NOTIFICATION_TYPE)){
                    final int modleId = pushObj.getInt(PUSH_NOTIFICATION_TYPE);
                    final JSONObject payloadObj = pushObj;
                    final long msgId_bak = msgId;
                    int temp = 0;
                    boolean isLargeNotMsg = false;
                    // A large template needs both large keys and a large type above 0. With
                    // {"yycustompushlargetype":0,...} the payload falls to the small-template
                    // branch.
                    if(payloadObj.has(PUSH_NOTIFICATION_LARGE_TYPE) && payloadObj.has(PUSH_NOTIFICATION_LARGE_DATA)){
                        temp = payloadObj.getInt(PUSH_NOTIFICATION_LARGE_TYPE);
                        JSONObject large_payloadObj = payloadObj.getJSONObject(PUSH_NOTIFICATION_LARGE_DATA);
                        // getJSONObject throws rather than returning null when the value isn't an
                        // object; that exception reaches the outer catch, and the method returns
                        // false.
                        if(temp > 0 && large_payloadObj != null){
                            isLargeNotMsg = true;
                        }else {
                            isLargeNotMsg = false;
                        }
                    }
                    final int largeModleId = temp;
                    if(isLargeNotMsg){//大模版通知处理
                        // A template type of 0 or below still counts as intercepted but shows only
                        // the plain title/desc notification.
                        if(modleId > 0) {
                            final PushNotModleUtil pushUtil = PushNotModleUtil.getInstance(context);
                            // Looks both ids up in the already loaded template data first; an
                            // empty result means that template isn't cached yet.
                            String modleJson = pushUtil.getFromData("" + modleId);
                            String largeModleJson = pushUtil.getFromData("" + largeModleId);
                            PushLog.inst().log(TAG + ".modleJson:" + modleJson+ "/largeModleJson="+largeModleJson);
                            // If either template is missing, both are fetched again synchronously
                            // on the pool thread, because the large view can't be built without
                            // its small counterpart.
                            if(TextUtils.isEmpty(modleJson)||TextUtils.isEmpty(largeModleJson)) {
                                PushThreadPool.getPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final String modleJson = pushUtil.getSyncModleJson("" + modleId);
                                            final String largeModleJson = pushUtil.getSyncModleJson("" + largeModleId);
                                            PushLog.inst().log(TAG + ".Thread.modleJson:" + modleJson + "/largeModleJson=" + largeModleJson);
                                            // Building and showing notifications is posted back to
                                            // the main thread after the blocking fetch.
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    sendBroadCast(context, modleJson, payloadObj, largeModleJson, notificationId, true, msgId_bak, push_project_time, channelType);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            PushLog.inst().log(TAG + ".onReceive exception:" + e);
                                            // On a failed fetch, the plain notification is shown
                                            // directly from the pool thread, not through
                                            // mainHandler.
                                            sendDefaultBroadCast(context, payloadObj, notificationId, msgId_bak, push_project_time, channelType);
                                        }
                                    }
                                });
                            }else {
                                sendBroadCast(context, modleJson, payloadObj, largeModleJson, notificationId, true, msgId_bak, push_project_time, channelType);
                            }
                        }else{
                            sendDefaultBroadCast(context, payloadObj, notificationId, msgId_bak, push_project_time, channelType);
                        }
                    }else{//小模版处理
                        if(modleId > 0) {
                            final PushNotModleUtil pushUtil = PushNotModleUtil.getInstance(context);
                            String modleJson = pushUtil.getFromData("" + modleId);
                            PushLog.inst().log(TAG + ".modleJson:" + modleJson);
                            if(TextUtils.isEmpty(modleJson)) {
                                PushThreadPool.getPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final String modleJson = pushUtil.getSyncModleJson("" + modleId);
                                            PushLog.inst().log(TAG + ".Thread.modleJson:" + modleJson);
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    sendBroadCast(context, modleJson, payloadObj, null, notificationId, false, msgId_bak, push_project_time, channelType);
                                                }
                                            });
                                        } catch (PushNotModleUtil.SyncModelException e) {
                                            e.printStackTrace();
                                            PushLog.inst().log(TAG + ".onReceive exception:" + e);
                                            sendDefaultBroadCast(context, payloadObj, notificationId, msgId_bak, push_project_time, channelType);
                                        }
                                    }
                                });
                            }else {
                                sendBroadCast(context, modleJson, payloadObj, null, notificationId, false, msgId_bak, push_project_time, channelType);
                            }
                        }else{
                            sendDefaultBroadCast(context, payloadObj, notificationId, msgId_bak, push_project_time, channelType);
                        }
                    }
                    // Set immediately for every payload that reached one of the branches above,
                    // since the display itself may still be pending on PushThreadPool.
                    isIntercept = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            PushLog.inst().log("TemplateManager.templateNotificationIntercept() exception:" + e);
            return false;
        }
        PushLog.inst().log("TemplateManager.onReceive intent contains payload templateNotification isIntercept :"+isIntercept);
        return isIntercept;
    }

    /**
     * Plain fallback notification using only title and desc (empty strings when absent), the
     * default icons and high priority. If no click intent can be built, nothing is shown. Errors
     * are logged and swallowed, so callers can't tell whether the notification appeared.
     */
    private void sendDefaultBroadCast(Context context, JSONObject payloadObj, int notificationId, long msgID, int push_project_time, String channelType) {
        try {
            String title = "";
            if(payloadObj.has(PUSH_NOTIFICATION_TITLE)){
                title = payloadObj.getString(PUSH_NOTIFICATION_TITLE);
            }
            String desc = "";
            if(payloadObj.has(PUSH_NOTIFICATION_DESC)){
                desc = payloadObj.getString(PUSH_NOTIFICATION_DESC);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, null);
            Intent intent = getClassIntent(payloadObj, notificationId,msgID, push_project_time, channelType);
            if(intent == null)return;
            // The request code is the notification id, so FLAG_UPDATE_CURRENT refreshes the extras
            // of an earlier intent with the same id instead of stacking a new one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, notificationId,intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Bitmap bigLogo = BitmapFactory.decodeResource(context.getResources(),defaultBigImgId);
            mBuilder.setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setOngoing(false)
                    .setContentTitle(title)
                    .setContentText(desc)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setLargeIcon(bigLogo)
                    .setSmallIcon(defaultSmallImgId);
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
            // On Android 8.0 and later a notification needs a channel. Creating a channel whose id
            // already exists does not add a second one, so this runs on every call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("channelId", "channelName", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                mBuilder.setChannelId("channelId");
            }
            managerCompat.notify(notificationId, mBuilder.build());
            PushLog.inst().log("TemplateManagersendDefaultBroadCast//payload=" + payloadObj.toString());
        }catch (Throwable e){
            PushLog.inst().log("TemplateManager//sendDefaultBroadCast//erro= " + e);
            e.printStackTrace();
        }
    }

    /**
     * 模版式通知的广播处理
     */
    private void sendBroadCast(Context context, String coustomViewStr, JSONObject payloadObj, String largeViewStr, int notificationId, boolean isLargeNot, long msgID, int push_project_time, String channelType) {
        // Custom RemoteViews templates are used only from Android 5.0 (API 21); older versions get
        // the plain notification.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {//rom版本在5.0以下使用默认通知
            sendDefaultBroadCast(context, payloadObj, notificationId, msgID, push_project_time, channelType);
            return;
        }
        // Devices whose brand is "oppo" (any letter case) on API 22 or lower also get the plain
        // notification.
        if (android.os.Build.BRAND.equalsIgnoreCase("oppo") && android.os.Build.VERSION.SDK_INT <= 22) {//oppo Android rom版本在5.1及以下使用默认通知
            sendDefaultBroadCast(context, payloadObj, notificationId, msgID, push_project_time, channelType);
            return;
        }
        YYPushCustomViewUtil customViewUtil = new YYPushCustomViewUtil();
        // With a null payload nothing is shown and nothing is reported.
        if(payloadObj == null) {
            return;
        }
        try {
            String title = "";
            if(payloadObj.has(PUSH_NOTIFICATION_TITLE)){
                title = payloadObj.getString(PUSH_NOTIFICATION_TITLE);
            }
            String desc = "";
            if(payloadObj.has(PUSH_NOTIFICATION_DESC)){
                desc = payloadObj.getString(PUSH_NOTIFICATION_DESC);
            }
            // The pushId, or "" when absent, is given to the view builder together with the
            // channel and the image-failure callback set through setIImgFailCallback.
            String pushPayloadId = payloadObj.has("pushId")?payloadObj.getString("pushId"):"";
            customViewUtil.init(pushPayloadId,channelType,mIImgFailCallback);
            // The small view is built from yycustompushdata. If that key is missing, or the view
            // is null, it falls back to the plain notification.
            JSONObject customData = payloadObj.optJSONObject(PUSH_NOTIFICATION_DATA);
            if(customData == null){
                sendDefaultBroadCast(context, payloadObj, notificationId, msgID, push_project_time, channelType);
                return;
            }
            RemoteViews smallContentView = customViewUtil.parsePushCustomContent(context, payloadObj, coustomViewStr, customData,false, notificationId,msgID, push_project_time);
            if(smallContentView == null){
                sendDefaultBroadCast(context, payloadObj, notificationId, msgID, push_project_time, channelType);
                return;
            }
            RemoteViews bigContentView = null;
            if(isLargeNot){//大模版通知
                // The large view is built from yycustompushlargedata with the large flag true. If
                // it can't be built, the whole notification falls back to the plain form rather
                // than showing only the small view.
                bigContentView = customViewUtil.parsePushCustomContent(context, payloadObj, largeViewStr, payloadObj.getJSONObject(PUSH_NOTIFICATION_LARGE_DATA),true, notificationId,msgID, push_project_time);
                if(bigContentView == null){
                    sendDefaultBroadCast(context, payloadObj, notificationId, msgID, push_project_time, channelType);
                    return;
                }
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, null);
            if(bigContentView != null) {
                mBuilder.setCustomBigContentView(bigContentView);
                // The SDK check is always true here, because API 21 and above was already required
                // at the top of this method; only showLargeImg decides.
                if (android.os.Build.VERSION.SDK_INT >= 21 && showLargeImg) {//大模版时同时用作悬浮通知视图
                    mBuilder.setCustomHeadsUpContentView(bigContentView);
                }
            }
            // Auto-cancel removes the notification when it is tapped. It is set again in the chain
            // below with the same value.
            mBuilder.setAutoCancel(true);
            Bitmap bigLogo = BitmapFactory.decodeResource(context.getResources(),defaultBigImgId);
            mBuilder.setCustomContentView(smallContentView)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setOngoing(false)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(desc)
                    .setLargeIcon(bigLogo)
                    .setSmallIcon(defaultSmallImgId);
            // Sets the default notification ringtone explicitly, in addition to DEFAULT_SOUND in
            // the defaults above.
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(notificationSound);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("channelId", "channelName", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                mBuilder.setChannelId("channelId");
            }
            // The built notification and its id are passed to handlePushImages; this method never
            // calls notify itself. The template report follows, whether or not images load.
            customViewUtil.handlePushImages(context, mBuilder.build(),notificationId);
            reportTemplate(payloadObj.has("pushId")?payloadObj.getString("pushId"):"",channelType);
            PushLog.inst().log("TemplateManagersendBroadCast//payload=" + payloadObj.toString());
        } catch (Throwable e){
            PushLog.inst().log("TemplateManager//sendBroadCast//erro=" + e);
        }
    }

    /**
     * Sends a "send_template_notification" event whose JSON body holds pushid and channeltype; any
     * failure is only logged.
     */
    private void reportTemplate(String pushId, String channelType){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pushid",pushId);
            jsonObject.put("channeltype",channelType);
            PushReporter.getInstance().reportEvent("send_template_notification",jsonObject.toString());
        }catch (Throwable e){
            Log.e(TAG,"reportTemplate: "+e);
        }
    }

    /**
     * Reads yycustompushdata.classmap and returns the first non-empty value in key iteration
     * order. It returns null when the map is missing or empty, or when reading throws; if every
     * value is empty, the last one read ("") is returned.
     */
    private String getPath(JSONObject payloadObj){
        String path = null;
        try {
            if (payloadObj != null && payloadObj.has(PUSH_NOTIFICATION_DATA)) {
                JSONObject kvObject = payloadObj.getJSONObject(PUSH_NOTIFICATION_DATA);
                if (kvObject != null && kvObject.has(TEMPLATE_CLASSMAP)) {
                    kvObject = kvObject.getJSONObject(TEMPLATE_CLASSMAP);
                    Iterator<String> keys = kvObject.keys();
                    while (keys.hasNext()) {
                        path = kvObject.getString(keys.next());
                        // Stops at the first usable value; later entries in the map are ignored.
                        if (path != null && !path.equals("")) {
                            break;
                        }
                    }
                }
            }
        }catch (Throwable e){
            Log.e(TAG,"getPath: "+e);
        }
        return path;
    }

    /**
     * Same lookup as getPath, but over yycustompushdata.skiplinkmap; the first non-empty link
     * wins.
     */
    private String getSkipLink(JSONObject payloadObj){
        String path = null;
        try {
            if (payloadObj != null && payloadObj.has(PUSH_NOTIFICATION_DATA)) {
                JSONObject kvObject = payloadObj.getJSONObject(PUSH_NOTIFICATION_DATA);
                if (kvObject != null && kvObject.has(TEMPLATE_SKIPLINKMAP)) {
                    kvObject = kvObject.getJSONObject(TEMPLATE_SKIPLINKMAP);
                    Iterator<String> keys = kvObject.keys();
                    while (keys.hasNext()) {
                        path = kvObject.getString(keys.next());
                        if (path != null && !path.equals("")) {
                            break;
                        }
                    }
                }
            }
        }catch (Throwable e){
            Log.e(TAG,"getSkipLink: "+e);
        }
        return path;
    }

    /**
     * Combines the class path, skip link, pushId and delivery details into the click intent
     * through ClickIntentUtil. It returns null if anything throws, for example when init has not
     * set the context.
     */
    private Intent getClassIntent(JSONObject payloadObj, int notificationId,long msgID, int push_project_time, String channelType){
        Intent intent = null;
        try {
            String path = getPath(payloadObj);

            String skipLink = getSkipLink(payloadObj);

            String pushPayloadId = payloadObj.has("pushId")?payloadObj.getString("pushId"):"";
            intent = ClickIntentUtil.getLuluboxIntent(context,payloadObj.toString(),path,skipLink,pushPayloadId,notificationId,msgID,channelType, push_project_time);
        } catch (Throwable e){
            Log.e(TAG,"getClassIntent: "+e);
        }
        return intent;
    }

    /**
     * Folds a long message id into an int. Ids from Integer.MAX_VALUE up are taken modulo it:
     * 2147483647 becomes 0 and 2147483648 becomes 1. Smaller ids, including negative ones, are
     * cast directly.
     */
    private int createNotificationId(long msgID) {
        if (msgID >= Integer.MAX_VALUE) {
            try {
                return (int) (msgID % Integer.MAX_VALUE);
            } catch (Throwable t) {
                return (int) msgID;
            }
        } else {
            return (int) msgID;
        }
    }
}
