/*
 * Adapts a Looper to the Executor interface. execute posts each Runnable to a Handler built on
 * that Looper, so tasks are queued and run one after another on that Looper's thread.
 */
package com.google.android.gms.common.util.do_;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.internal.ipcstub.new_;

import java.util.concurrent.Executor;

@com.google.android.gms.common.annotation.KeepForSdk
public class do_ implements Executor {
    private final Handler handler;

    @com.google.android.gms.common.annotation.KeepForSdk
    public do_(Looper looper) {
        this.handler = new new_(looper);
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        this.handler.post(runnable);
    }
}
