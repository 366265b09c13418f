/*
 * Shows push content over the lock screen in two forms: a sliding float window started through
 * PushFloatViewActivity and a poster gallery started through PushLockPagerActivity. Both paths
 * parse the push payload with PushUtils and fetch a poster into a size-capped cache directory
 * through an asynchronous OkHttp download that retries once. They then either launch the activity
 * at once, or park the data and register a screen broadcast receiver that launches it later on
 * unlock or screen-off. The singleton holds the pending data, the two receivers and a weak
 * reference to the current activity as shared state. init must therefore run before any show or
 * schedule call, and unregisterReceivers tears the receivers down.
 */
package com.template.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.template.push.bean.PushFloatData;
import com.template.push.bean.PushLockGalleryData;
import com.template.push.bean.PushLockGalleryItem;
import com.template.util.FileUtil;
import com.template.util.GsonUtil;
import com.template.util.MD5Utils;
import com.template.util.RomUtils;
import com.template.util.http.OkhttpClientMgr;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mt.service.router.IMainService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.AppContexts;

public class PushFloatManager {

    /**
     * Set by init; every system-service lookup, receiver registration and activity launch in this
     * class goes through it, so it must be set first.
     */
    private Context mContext;
    private ScreenBroadcastReceiver screenReceiver;
    /**
     * Last float push given to showFloatPush; the unlock receiver replays it, and when it is null
     * that receiver unregisters everything instead.
     */
    private PushFloatData floatData;
    /**
     * Weak, so the singleton does not keep the activity alive; set by setCurrentActivity and
     * finished by closeFloatActivity before a gallery page opens.
     */
    private WeakReference<Activity> activityRef;
    @SuppressLint("StaticFieldLeak")
    private static PushFloatManager sInstance;
    private boolean floatPushShowing;
    /**
     * Gallery waiting for a screen event, either parked by showLockGallery while the screen is on
     * or set by scheduleGalleryPush; it is cleared once the lock pager or the main page is opened.
     */
    private PushLockGalleryData pendingGalleryData;
    /**
     * Kept apart from screenReceiver so the float and gallery flows can each be registered and
     * unregistered on their own.
     */
    private ScreenBroadcastReceiver galleryScreenReceiver;

    private PushFloatManager() {
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static PushFloatManager getInstance() {
        if (sInstance == null) {
            synchronized (PushFloatManager.class) {
                if (sInstance == null) {
                    sInstance = new PushFloatManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Locked with screenLockShow 0 waits for unlock; otherwise the poster is fetched and the float
     * activity is launched from the download callback, which runs on an OkHttp worker thread.
     */
    public void showFloatPush(PushFloatData float_data) {
        floatData = float_data;
        boolean isScreenLock = isKeyguardLocked();
        PushMessage pushMessage = PushUtils.parseMessageWithExtras(float_data.messageId, float_data.message, float_data.extend);
        // When the payload does not parse, neither branch runs and nothing is shown, yet the
        // showing flag below is still set.
        if (isScreenLock && pushMessage != null && pushMessage.screenLockShow == 0) {
            //注册屏幕亮灭广播,滑动显示弹窗
            registerScreenReceiver(mContext);
        } else if (pushMessage != null) {
            // The cache file name is the MD5 of the poster URL, so the same poster always maps to
            // the same file.
            File file = getCacheFile(mContext, pushMessage.floatPoster);
            HttpUrl imageUrl = HttpUrl.parse(pushMessage.floatPoster);
            // HttpUrl.parse returns null for a malformed or non-http(s) poster string, and the
            // popup then opens without an image.
            if (imageUrl != null) {
                downloadImage(imageUrl, file, 0, new DownloadCallback() {
                    @Override
                    public void onImageReady(String path) {
                        // After two failed attempts path is "", and the popup is still launched
                        // with an empty image path.
                        float_data.imageFilePath = path;
                        PushFloatViewActivity.launch(mContext, float_data);//打开弹窗
                    }
                });
            } else {
                PushFloatViewActivity.launch(mContext, float_data);//打开弹窗
            }
        }
        setFloatPushShowing(true);
    }

    /**
     * Only the first item's poster is downloaded; with no docs, an empty list, a blank poster or
     * an unparseable URL, the method does nothing.
     */
    public void showLockGallery(PushLockGalleryData gallery_data) {
        KLog.i("PushFloatManager", "mIsScreenLocked " + isKeyguardLocked());
        PushMessage pushMessage = PushUtils.parseMessageWithExtras(gallery_data.messageId, gallery_data.message, gallery_data.extend);
        if (pushMessage != null) {
            String poster = "";
            if (!TextUtils.isEmpty(pushMessage.docs)) {
                List<PushLockGalleryItem> pushGalleryData = GsonUtil.fromJson(pushMessage.docs, new TypeToken<List<PushLockGalleryItem>>() {
                }.getType());
                if (pushGalleryData != null && pushGalleryData.size() > 0) {
                    poster = pushGalleryData.get(0).poster;
                }
            }
            KLog.i("PushFloatManager", "first poster " + poster);
            if (!TextUtils.isEmpty(poster)) {
                File file = getCacheFile(mContext, poster);
                HttpUrl imageUrl = HttpUrl.parse(poster);
                if (imageUrl != null) {
                    downloadImage(imageUrl, file, 0, new DownloadCallback() {
                        @Override
                        public void onImageReady(String path) {
                            // An empty path means both download attempts failed, and the gallery
                            // is dropped.
                            if (!TextUtils.isEmpty(path)) {
                                // Moved to the main thread because the receivers read and clear
                                // pendingGalleryData there as well.
                                YYTaskExecutor.postToMainThread(() -> {
                                gallery_data.firstPosterPath = path;
                                // While the screen is on, the gallery is parked until the screen
                                // turns off, so the pager appears on the next lock; with the
                                // screen already off it opens now, after any float activity is
                                // closed.
                                if (isScreenOn()) {//屏幕亮
                                    KLog.i("PushFloatManager", "screen on not show");
                                    pendingGalleryData = gallery_data;
                                    registerGalleryScreenReceiver(mContext);
                                } else {
                                    closeFloatActivity();
                                    pendingGalleryData = null;
                                    PushLockPagerActivity.start(mContext, gallery_data);
                                }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A float activity calls its showNotification before finishing, and any other current activity
     * is just finished.
     */
    private void closeFloatActivity() {
        //关闭滑动弹窗
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            if (activity instanceof PushFloatViewActivity) {
                ((PushFloatViewActivity) activity).showNotification();
                activity.finish();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Replaces any earlier reference; a null argument leaves a reference that yields null.
     */
    public void setCurrentActivity(Activity activity) {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The receiver object is built once and reused, but it is registered again on every call.
     */
    private void registerScreenReceiver(Context context) {
        KLog.i("PushFloatManager", "registerScreenBroadcastReceiver");
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);//屏幕亮
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);//屏幕灭
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);//屏幕开锁
        if (screenReceiver == null) {
            screenReceiver = new ScreenBroadcastReceiver(new ScreenBroadcastReceiver.ScreenListener() {
                @Override
                public void onScreenOn() {
                    KLog.i("PushFloatManager", "screenOnCallBack");
                }

                @Override
                public void onScreenOff() {
                    KLog.i("PushFloatManager", "screenOffCallBack");

                }

                @Override
                public void onUserPresent() {
                    KLog.i("PushFloatManager", "screenPresentCallBack");
                    // Posted to the main thread so the replay runs where the activities are
                    // launched and the fields are read.
                    YYTaskExecutor.postToMainThread(this::resumeFloatPush);
                }

                // By the time of unlock the keyguard is no longer locked, so showFloatPush takes
                // the download-and-launch branch.
                private void resumeFloatPush() {
                    if (floatData != null) {
                        showFloatPush(floatData);
                    } else {
                        unregisterReceivers();
                    }
                }
            });
        }
        context.registerReceiver(screenReceiver, screenFilter);
    }


    /**
     * Marks the gallery to open the item at position on unlock; position is later used as an index
     * into the parsed docs list, and gallery_data must be non-null.
     */
    public void scheduleGalleryPush(PushLockGalleryData gallery_data, int position) {
        pendingGalleryData = gallery_data;
        pendingGalleryData.gotoPageWhenUnlock = true;
        pendingGalleryData.position = position;
        registerGalleryScreenReceiver(mContext);
    }

    /**
     * Two outcomes end the wait: screen-off opens the lock pager, and unlock opens the main page
     * when gotoPageWhenUnlock is set. Each one unregisters the receiver and nulls the field, so
     * the next registration builds a new one.
     */
    private void registerGalleryScreenReceiver(Context context) {
        KLog.i("PushFloatManager", "registerGalleryPushScreenReceiver");
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);//屏幕亮
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);//屏幕灭
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);//屏幕开锁
        if (galleryScreenReceiver == null) {
            galleryScreenReceiver = new ScreenBroadcastReceiver(new ScreenBroadcastReceiver.ScreenListener() {
                @Override
                public void onScreenOn() {
                    KLog.i("PushFloatManager", "gallery push screenOnCallBack");
                }

                @Override
                public void onScreenOff() {
                    KLog.i("PushFloatManager", "gallery push screenOffCallBack");
                    //息屏展示锁屏页面
                    YYTaskExecutor.postToMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The null test skips the work when the pending gallery was
                                    // already consumed by the other callback or by
                                    // showLockGallery.
                                    if (pendingGalleryData != null) {
                                        closeFloatActivity();
                                        KLog.i("PushFloatManager", "show lock push on screen off");
                                        PushLockPagerActivity.start(mContext, pendingGalleryData);
                                        pendingGalleryData = null;
                                        if (galleryScreenReceiver != null) {
                                            mContext.unregisterReceiver(galleryScreenReceiver);
                                            galleryScreenReceiver = null;
                                        }
                                    }
                                }
                            }
                    );
                }

                @Override
                public void onUserPresent() {
                    KLog.i("PushFloatManager", "gallery push screenPresentCallBack");
                    // Data parked by showLockGallery does not set gotoPageWhenUnlock in this
                    // class, so it keeps waiting for screen-off.
                    if (pendingGalleryData != null && pendingGalleryData.gotoPageWhenUnlock) {
                        KLog.i("PushFloatManager", "goto page on screen unlock");
                        PushMessage pushMessage = PushUtils.parseMessageWithExtras(pendingGalleryData.messageId, pendingGalleryData.message, pendingGalleryData.extend);
                        if (pushMessage == null) {
                            KLog.i("PushFloatManager", "push message null");
                            return;
                        }
                        // The docs are parsed again to get the action of the item the user was on.
                        List<PushLockGalleryItem> pushGalleryData = GsonUtil.fromJson(pushMessage.docs, new TypeToken<List<PushLockGalleryItem>>() {
                        }.getType());
                        if (pushGalleryData != null && pushGalleryData.size() != 0) {
                            PushLockGalleryItem item = pushGalleryData.get(pendingGalleryData.position);
                            startMainActivity(pushMessage.pushId, item.action);//跳转主页
                            // The keyguard is disabled after the main page is launched, so the
                            // system lock screen does not cover it.
                            disableKeyguard();//禁用keygard,免系统锁屏页面
                            pendingGalleryData = null;
                            if (galleryScreenReceiver != null) {
                                mContext.unregisterReceiver(galleryScreenReceiver);
                                galleryScreenReceiver = null;
                            }
                        } else {
                            KLog.i("PushFloatManager", "gallery list null");
                        }
                    }
                }
            });
        }
        context.registerReceiver(galleryScreenReceiver, screenFilter);
    }

    /**
     * Reports unlocked when the keyguard service is unavailable.
     */
    private boolean isKeyguardLocked() {
        boolean isScreenLock = false;
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            isScreenLock = keyguardManager.isKeyguardLocked();
        }
        KLog.i("PushFloatManager", "isKeyguardLocked" + isScreenLock);
        return isScreenLock;
    }

    public boolean isFloatPushShowing() {
        return floatPushShowing;
    }

    public void setFloatPushShowing(boolean isFloatPushShowing) {
        KLog.i("PushFloatManager", "setIsFloatPushShowing = " + isFloatPushShowing);
        floatPushShowing = isFloatPushShowing;
    }

    public void disableKeyguard() {
        KLog.i("PushFloatManager", "gotoDisableKeyguard");
        // The delay is 0 ms on API 26 and above unless RomUtils.isOppoRom() is true, and 500 ms
        // otherwise; for example, API 25 gives 500.
        long delay = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !RomUtils.isOppoRom()) ? 0 : 500;
        YYTaskExecutor.postToMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        DisableKeyguardActivity.launch(mContext);
                    }
                }, delay);
    }

    /**
     * Nothing happens when no IMainService is registered with Axis; the launch uses the
     * application context.
     */
    public void startMainActivity(long pushId, String action) {
        KLog.i("PushFloatManager", "startMainActivity pushId " + pushId + " action = " + action);
        IMainService mainService = Axis.Companion.getService(IMainService.class);
        if (mainService != null) {
            mainService.launch(AppContexts.sAppContext, action, pushId);
        }
    }

    /**
     * A first call passes retryCount 0. On failure, 0 < 1 triggers a single retry with 1, and a
     * second failure gives 1, which sends "" to the callback. The callback runs on OkHttp's
     * dispatcher thread.
     */
    private static void downloadImage(HttpUrl url, File file, int retryCount, final DownloadCallback callback) {
        // Derived from the shared client, so it keeps that client's settings while using 30-second
        // connect and read timeouts.
        OkHttpClient downloadClient = OkhttpClientMgr.getIns().getOkHttpClient(3)
                .newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        downloadClient.newCall(builder.build()).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        retryOrNotify();

                        KLog.e("PushFloatManager", "Download failed! URL:" + call.request().url(), e);
                    }

                    private void retryOrNotify() {
                        // 重试，还是返回失败？
                        if (retryCount < 1) {
                            downloadImage(url, file, retryCount + 1, callback);
                        } else if (callback != null) {
                            callback.onImageReady("");
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx response is closed to release its connection before the retry.
                        if (!response.isSuccessful()) {
                            KLog.i("PushFloatManager", "Response Failed! Code = %s", response.code());
                            response.close();
                            retryOrNotify();
                            return;
                        }
                        // Removes any earlier copy of this poster before the new bytes are
                        // written.
                        if (file.exists()) {
                            boolean ret = file.delete();
                            KLog.i("PushFloatManager", "delete exist file! %s : %s", file, ret);
                        }
                        Source ac = null;
                        BufferedSink bs = null;

                        try {
                            ac = response.body().source();
                            bs = Okio.buffer(Okio.sink(file));
                            bs.writeAll(ac);
                            bs.flush();
                        } catch (IOException e) {
                            // A partly written file is removed and the exception goes back to
                            // OkHttp. The download is retried once, then the callback gets "".
                            file.delete();
                            KLog.e("PushFloatManager", "write file failed!", e);
                            retryOrNotify();
                            throw e;
                        } finally {
                            // Both ends are closed whether or not the write succeeded.
                            FileUtil.safeClose(ac);
                            FileUtil.safeClose(bs);
                        }

                        KLog.i("PushFloatManager", "Download Image success : " + file.getAbsolutePath());

                        if (callback != null) {
                            callback.onImageReady(file.getAbsolutePath());
                        }
                    }
                }
        );
        KLog.i("PushFloatManager", "Start Download Image %s %s", builder.build().url(), retryCount);
    }

    /**
     * Prefers the app's external files dir "push" and falls back to files/push in internal
     * storage; it returns null when neither is available.
     */
    private static File getCacheFile(Context context, String url) {
        File path = context.getExternalFilesDir("push");
        if (path == null) {
            path = context.getFilesDir();
            if (path != null) {
                path = new File(path, "push");
            }
        }
        if (path == null) {
            return null;
        }
        if (!path.exists()) {
            path.mkdirs();
        }
        // 首先尝试删除老的缓存
        final int MAX_FILE_COUNT = 20;
        File[] files = path.listFiles();
        if (files != null && files.length > MAX_FILE_COUNT) {
            Arrays.sort(files, (f1, f2) -> compareByModifiedTime(f1, f2));
            for (int i = 0; i < files.length - MAX_FILE_COUNT; i++) {
                FileUtil.deleteFile(files[i]);
            }
        }

        return new File(path, MD5Utils.getMD5String(url));
    }

    /**
     * Ascending by lastModified, so the oldest file comes first.
     */
    private static int compareByModifiedTime(File f1, File f2) {
        return Long.compare(f1.lastModified(), f2.lastModified());
    }

    /**
     * Unregisters whichever receivers exist, drops the activity reference and clears the showing
     * flag; floatData and pendingGalleryData are left as they are.
     */
    public void unregisterReceivers() {
        if (mContext != null && screenReceiver != null) {
            KLog.i("PushFloatManager", "unregisterReceiver  ScreenBroadcastReceiver");
            mContext.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        if (mContext != null && galleryScreenReceiver != null) {
            KLog.i("PushFloatManager", "unregisterReceiver  mGalleryScreenReceiver");
            mContext.unregisterReceiver(galleryScreenReceiver);
            galleryScreenReceiver = null;
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        floatPushShowing = false;
    }

    /**
     * Uses isInteractive from API 20 and isScreenOn below it, and returns false when the power
     * service is unavailable.
     */
    private boolean isScreenOn() {
        boolean result = false;
        PowerManager mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (mPowerManager != null) {
            if (Build.VERSION.SDK_INT >= 20) {
                result = mPowerManager.isInteractive();
            } else {
                result = mPowerManager.isScreenOn();
            }
            KLog.i("PushFloatManager", "isSreenOn: " + result);
        }
        return result;
    }

    /**
     * Receives the absolute path of the saved poster, or "" after the final failed attempt.
     */
    interface DownloadCallback {
        void onImageReady(String filePath);
    }
}
