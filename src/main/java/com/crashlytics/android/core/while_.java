/*
 * Tracks whether external power is connected, for callers polling ny(). initialize() seeds the
 * flag from the last battery broadcast, then registers two receivers that keep it current.
 * dispose() unregisters them, and the atomic guard makes both calls idempotent.
 */
package com.crashlytics.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.atomic.AtomicBoolean;

class while_ {
    /**
     * With a null receiver, registering this filter only returns the last sticky battery
     * broadcast, so nothing needs unregistering.
     */
    private static final IntentFilter apQ;
    private static final IntentFilter apR;
    private static final IntentFilter apS;
    // true while power is connected (charging or full)
    private boolean apW;
    private final Context context;
    private final BroadcastReceiver apV;
    private final BroadcastReceiver apU;
    // set while the power receivers are registered
    private final AtomicBoolean apT;

    static {
        apQ = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        apR = new IntentFilter("android.intent.action.ACTION_POWER_CONNECTED");
        apS = new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED");
    }

    public while_(Context context) {
        this.context = context;
        // Connect sets the flag and disconnect clears it.
        this.apV = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                while_.this.apW = true;
            }
        };
        this.apU = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                while_.this.apW = false;
            }
        };
        this.apT = new AtomicBoolean(false);
    }

    public void initialize() {
        boolean connected = true;
        // Only the first call after construction or dispose proceeds.
        if (!this.apT.getAndSet(true)) {
            Intent batteryIntent = this.context.registerReceiver(null, apQ);
            int status = -1;
            // With no sticky intent, status stays -1 and the flag starts false.
            if (batteryIntent != null) {
                status = batteryIntent.getIntExtra("status", -1);
            }
            // battery status 2 is charging, 5 is full
            if (!(status == 2 || status == 5)) {
                connected = false;
            }
            // The flag is seeded before the receivers exist, so later broadcasts overwrite it.
            this.apW = connected;
            this.context.registerReceiver(this.apV, apR);
            this.context.registerReceiver(this.apU, apS);
        }
    }

    public boolean ny() {
        return this.apW;
    }

    public void dispose() {
        // Skips unregistering receivers that were never registered.
        if (!this.apT.getAndSet(false)) {
            return;
        }
        this.context.unregisterReceiver(this.apV);
        this.context.unregisterReceiver(this.apU);
    }
}
