/*
 * Maps each of three screen broadcasts to one ScreenListener call and ignores every other action.
 * SCREEN_ON and SCREEN_OFF reach only receivers registered at run time, which suits the listener
 * passed to the constructor.
 */
package com.template.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards the screen on, screen off and unlock broadcasts to a listener.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
    private final ScreenListener listener;

    public ScreenBroadcastReceiver(ScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener turns every broadcast into a no-op.
        if (intent == null || listener == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            listener.onUserPresent();
        }
    }

    /**
     * Called on the thread that delivers the broadcast, which is the main thread unless the
     * receiver was registered with a Handler.
     */
    public interface ScreenListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
