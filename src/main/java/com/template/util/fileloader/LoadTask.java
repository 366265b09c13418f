/*
 * Holds what one download thread needs (an OkHttp client, the engine, a task id, a listener and an
 * optional Handler) and sends the four listener callbacks (started, progress, failed, complete)
 * through one rule. When callbackInUI is true and a Handler is present, the call is posted to that
 * Handler's thread; otherwise it runs at once on the calling thread. Cancellation is only a flag
 * that cancel() sets, for the work loop to read.
 */
package com.template.util.fileloader;

import android.os.Handler;

import okhttp3.OkHttpClient;

/**
 * 下载文件的线程
 */
public class LoadTask extends Thread implements Runnable {
    public Handler handler;
    public FileLoadingListener listener;
    protected okhttp3.OkHttpClient mClient;
    public int mCurrProg = 0;
    public String taskId;
    /**
     * 请求任务已取消状态字
     */
    public volatile boolean hadCancel = false;
    /**
     * Only matters together with handler: a null handler makes every callback run directly, even
     * when this is true.
     */
    public boolean callbackInUI = true;
    public FileLoadingEngine fileLoadingEngine;

    public LoadTask(OkHttpClient mClient, FileLoadingEngine fileLoadingEngine, Handler handler, String taskId, boolean callbackInUI, FileLoadingListener listener) {
        this.mClient = mClient;
        this.fileLoadingEngine = fileLoadingEngine;
        this.handler = handler;
        this.listener = listener;
        this.taskId = taskId;
        this.callbackInUI = callbackInUI;
    }


    /**
     * Returns the id of whichever thread calls it, which is this task's thread only when called
     * from inside that thread.
     */
    public long getThreadId() {
        return Thread.currentThread().getId();
    }

    /**
     * Like getThreadId, this names the calling thread, not necessarily this one.
     */
    public String getThreadName() {
        return Thread.currentThread().getName();
    }


    /**
     * 回调开始加载
     *
     * @param urlPath    被加载的url
     */
    protected void loadStart(final String urlPath) {
        // Posting defers the callback to the Handler's queue, and urlPath is final so the
        // anonymous Runnable can capture it.
        if (callbackInUI && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the posted Runnable runs, so a listener set to
                    // null before then skips the callback.
                    if (listener != null) {
                        listener.onLoadingStarted(urlPath);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoadingStarted(urlPath);
            }
        }
    }

    /**
     * 回调进行中...
     *
     * @param urlPath    被加载的url
     * @param readProg 加载进度
     */
    protected void loadProgUpdate(final String urlPath, final int readProg) {
        // Each update posts its own Runnable, so progress callbacks arrive in the Handler's queue
        // order, each with the readProg captured at post time.
        if (callbackInUI && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadingProgressUpdate(urlPath, readProg);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoadingProgressUpdate(urlPath, readProg);
            }
        }
    }

    /**
     * 回调失败
     *
     * @param url       被加载的url
     * @param failedStr 失败文案
     */
    protected void loadFailed(final String url, final String failedStr) {
        if (callbackInUI && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadingFailed(url, failedStr);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoadingFailed(url, failedStr);
            }
        }
    }

    /**
     * 内部调用一次，通知完成
     *
     * @param uri    被加载的uri
     * @param rspStr 加载结果
     */
    protected void loadComplete(final String uri, final String rspStr) {
        if (callbackInUI && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadingComplete(uri, rspStr);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoadingComplete(uri, rspStr);
            }
        }
    }

    /**
     * Only sets the volatile flag; it has effect only where hadCancel is read.
     */
    public void cancel() {
        hadCancel = true;
    }
}
