/*
 * Reports whether the device counts as low-end, using the remote flag "device_is_poor", which
 * defaults to false. Each call also reschedules an empty message on a main-thread handler that
 * does nothing with it.
 */
package com.template.edit.videoeditor.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tv.athena.config.manager.AppConfig;

public class DevicePerformance {
    private static Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
    private static boolean consultConfig = true;

    /**
     * Each call drops any pending message 0 and queues a new one 3 s later. If consultConfig is
     * false, the result is true without reading config.
     */
    public static boolean isDevicePoor() {
        if(mainHandler != null) {
            mainHandler.removeMessages(0);
            mainHandler.sendEmptyMessageDelayed(0, 3 * 1000);
        }
        if (!consultConfig) {
            return true;
        }
        boolean isPoor = AppConfig.INSTANCE.getBoolean("device_is_poor", false);
        return isPoor;
    }
}
