/*
 * Wraps a HandlerThread whose Handler passes every message to the current LifecycleListener, so
 * the listener's work runs on one worker thread in the order it was sent. start creates the thread
 * once and posts onStart first. stop drops the pending messages, posts onStop and quits the thread
 * after it. Sends made before start or after stop return false.
 */
package com.zalsaza.toolbox.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A named worker thread that runs a listener's messages in order; the listener hears when the
 * thread starts and stops.
 */
public class DecoderThread {
    public interface LifecycleListener {
        void onStart();

        void onStop();

        void onPause();

        void onResume();

        void handleMessage(Message msg);
    }

    private final String mName;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Volatile because it is read on the worker thread and may be set from another thread; the
     * handler reads it once per message.
     */
    private volatile LifecycleListener mListener;

    public DecoderThread(String name) {
        mName = name;
    }

    public void setLifecycleListener(LifecycleListener listener) {
        mListener = listener;
    }

    public synchronized void start() {
        if (mThread != null) {
            return;
        }
        mThread = new HandlerThread(mName);
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LifecycleListener listener = mListener;
                if (listener != null) {
                    listener.handleMessage(msg);
                }
            }
        };
        LifecycleListener listener = mListener;
        if (listener != null) {
            // Posted rather than called, so onStart runs on the worker thread ahead of any message
            // sent after start returns.
            mHandler.post(listener::onStart);
        }
    }

    /**
     * Drops the messages not yet run and ends the thread after onStop.
     */
    public synchronized void stop() {
        if (mThread == null) {
            return;
        }
        // Pending messages are cleared first, so the stop task runs next, after only the message
        // that is running, if any.
        mHandler.removeCallbacksAndMessages(null);
        final LifecycleListener listener = mListener;
        final HandlerThread thread = mThread;
        mHandler.post(() -> {
            if (listener != null) {
                listener.onStop();
            }
            thread.quit();
        });
        // Clearing the fields at once makes later sends return false and lets start create a new
        // thread while the old one is still finishing.
        mThread = null;
        mHandler = null;
    }

    public synchronized boolean sendEmptyMessage(int what) {
        return mHandler != null && mHandler.sendEmptyMessage(what);
    }

    public synchronized boolean sendEmptyMessageDelayed(int what, long delayMs) {
        return mHandler != null && mHandler.sendEmptyMessageDelayed(what, delayMs);
    }
}
