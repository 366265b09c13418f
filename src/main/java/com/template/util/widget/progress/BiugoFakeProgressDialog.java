/*
 * Adds simulated progress on top of BiugoProgressDialog. After show() resets to zero, a
 * main-thread Handler raises the shown value by one per tick: quickly below 50, every 2 s below
 * 75, every 3 s below 95, and it stops at 95. Values passed to setProgress can only raise what is
 * shown, because the larger of them and the simulated value is kept. dismiss() removes pending
 * ticks.
 */
package com.template.util.widget.progress;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BiugoFakeProgressDialog extends BiugoProgressDialog {

    private WeakReference<Activity> activity;
    private HashMap<String, String> param;
    private int curProgress = 0;
    private int realSdkProgress = 0;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Clearing pending ticks first keeps a single timer chain, even if show() queued
                // another tick while one was already pending.
                BiugoFakeProgressDialog.this.handler.removeMessages(0);
                curProgress = curProgress + 1;
                // Capped at 100, so a tick that fires after real progress reached 100 does not go
                // past it.
                curProgress = Math.min(curProgress, 100);
                // The display changes only while the dialog is showing, but the counter and the
                // timer keep advancing.
                onUpdateSaveProgressDialog(curProgress);
                startTimerTask();
            }
        }
    };

    public BiugoFakeProgressDialog(Activity context) {
        super(context);
        this.activity = new WeakReference<>(context);
    }

    public void show(HashMap<String, String> param) {
        this.param = param;
        show();
    }

    @Override
    public void show() {
        realSdkProgress = 0;
        curProgress = 0;
        super.show();
        // Calls the parent setter directly so the starting zero is not recorded as real progress.
        super.setProgress(curProgress);
        startTimerTask();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeMessages(0);
    }

    @Override
    public void setProgress(int progress) {
        realSdkProgress = progress;
        // Keeps the larger value, so a lower real report such as 30 while the simulation shows 60
        // leaves 60 on screen.
        curProgress = Math.max(progress, curProgress);
        super.setProgress(curProgress);
    }


    private void startTimerTask() {
        if (curProgress < 50) {
            // Below 50, each step waits 100 to 399 ms at random, so reaching 50 takes roughly 5 to
            // 20 seconds; from 95 on, no further tick is posted.
            handler.sendEmptyMessageDelayed(0, (int) (Math.random() * 300) + 100);
        } else if (curProgress < 75) {
            handler.sendEmptyMessageDelayed(0, 2000L);
        } else if (curProgress < 95) {
            handler.sendEmptyMessageDelayed(0, 3000L);
        } else {
            handler.removeMessages(0);
        }
    }

    private void onUpdateSaveProgressDialog(int progress) {
        if (isShowing() && activity != null) {
            setProgress(progress);
        }
    }
}
