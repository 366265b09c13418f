/*
 * Centralises lookups of Android system services. Each typed getter passes a Context service name
 * to one private method, which rejects a null context, reports the name to an optional static
 * listener, and then returns Context.getSystemService cast to the getter's type. The listener is
 * process-wide shared state, set through a static setter and called on every lookup, which lets it
 * observe which services are requested.
 */
package com.template.util.xml;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 统一获取系统服务
 */
public class SystemServiceUtils {

    /**
     * Held statically, so it applies to every lookup made through this class until it is replaced.
     */
    private static OnMonitorSystemServiceOperate mOnMonitorSystemServiceOperate;

    /**
     * Replaces any previous listener; passing null turns reporting off.
     */
    public static void setOnMonitorSystemServiceOperate(OnMonitorSystemServiceOperate onMonitorSystemServiceOperate) {
        mOnMonitorSystemServiceOperate = onMonitorSystemServiceOperate;
    }

    public static NotificationManager getNotificationManager(Context context) {
        // Each getter casts whatever the Context returns, so a service the platform does not
        // provide comes back as null rather than throwing.
        return (NotificationManager) getSystemService(context, Context.NOTIFICATION_SERVICE);
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) getSystemService(context, Context.AUDIO_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE);
    }

    public static ClipboardManager getClipboardManager(Context context) {
        // Returns the clipboard service typed as the older android.text.ClipboardManager.
        // getClipboardManager2 looks up the same service name typed as
        // android.content.ClipboardManager.
        return (ClipboardManager) getSystemService(context, Context.CLIPBOARD_SERVICE);
    }

    public static android.content.ClipboardManager getClipboardManager2(Context context) {
        return (android.content.ClipboardManager) getSystemService(context, Context.CLIPBOARD_SERVICE);
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) getSystemService(context, Context.WINDOW_SERVICE);
    }

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) getSystemService(context, Context.ACTIVITY_SERVICE);
    }

    public static AppOpsManager getAppOpsManager(Context context) {
        return (AppOpsManager) getSystemService(context, Context.APP_OPS_SERVICE);
    }

    public static SensorManager getSensorManager(Context context) {
        return (SensorManager) getSystemService(context, Context.SENSOR_SERVICE);
    }

    public static PowerManager getPowerManager(Context context) {
        return (PowerManager) getSystemService(context, Context.POWER_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) getSystemService(context, Context.CONNECTIVITY_SERVICE);
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) getSystemService(context, Context.WIFI_SERVICE);
    }

    public static LocationManager getLocationManager(Context context) {
        return (LocationManager) getSystemService(context, Context.LOCATION_SERVICE);
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) getSystemService(context, Context.INPUT_METHOD_SERVICE);
    }

    public static Vibrator getVibrator(Context context) {
        return (Vibrator) getSystemService(context, Context.VIBRATOR_SERVICE);
    }

    public static AccessibilityManager getAccessibilityManager(Context context) {
        return (AccessibilityManager) getSystemService(context, Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * 获取系统服务
     *
     * @param context 上下文
     * @param tag     要获取的Tag
     */
    private static Object getSystemService(Context context, String tag) {
        // A null context fails here with a NullPointerException before the listener hears about
        // the request.
        if (context == null) {
            throw new NullPointerException("SystemServiceUtils");
        }
        // The listener gets the service name before the lookup runs, so it is called even when the
        // lookup then returns null.
        if (mOnMonitorSystemServiceOperate != null) {
            mOnMonitorSystemServiceOperate.onGetSystemService(tag);
        }
        return context.getSystemService(tag);
    }

    /**
     * Callback that receives the Context service name for every lookup made through this class.
     */
    public interface OnMonitorSystemServiceOperate {
        void onGetSystemService(String tag);
    }
}
