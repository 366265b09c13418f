/*
 * Click listener that lets at most one click per 800 ms reach onValidClick and sends the rest to
 * onRapidClick. It times clicks with the uptime clock, so changes to the wall clock don't matter.
 */
package com.template.list.music.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击监听
 */
abstract public class DebouncedClickListener implements View.OnClickListener {

    /**
     * view的重复点击的时间间隔
     */
    private static final long VIEW_INVALID_DURATION = 800L;
    /**
     * 用来记录上次点击的时间
     */
    private long lastClickTime = 0L;

    /**
     * 当点击时回调这个方法 重写这个方法做点击事件处理
     */
    protected void onValidClick(View v) {

    }

    /**
     * 当快速点击的时候会调用这个方法，重写这个方法可以做一些事情
     */
    protected void onRapidClick() {

    }

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        /**
         * 在800ms的时间段内只允许有一个点击事件
         */
        if (currentTime - lastClickTime > VIEW_INVALID_DURATION) {
            onValidClick(v);
            // Updated only on valid clicks, so rapid taps don't extend the window: clicks at 1000,
            // 1500 and 1900 ms come out valid, rapid, valid, since 900 exceeds 800.
            lastClickTime = currentTime;
        } else {
            onRapidClick();
        }

    }
}
