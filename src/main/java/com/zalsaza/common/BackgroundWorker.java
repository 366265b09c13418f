/*
 * Runs work off the UI thread on a dedicated HandlerThread. The constructor starts that thread and
 * binds a WorkerHandler to its looper. start() queues a trigger message and postTask() queues
 * Runnables, and both run in order on the worker thread. For the trigger, the handler runs the
 * WorkTask's execute and then onResult, and sends the boolean result in a Bundle to the main
 * handler if one is set. release() quits the thread and drops queued work, after which start and
 * postTask do nothing.
 */
package com.zalsaza.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class BackgroundWorker {
    private HandlerThread mHandlerThread = null;
    private WorkerHandler worker = null;
    private Handler mMainHandler = null;
    private WorkTask callback = null;

    public interface WorkTask {
        /**
         * @FUNCTION     开始执行任务
         * @return   任务是否成功
         */
        boolean execute();

        /**
         * @FUNCTION    execute方法执行后的回调, 在工作线程中执行
         */
        void onResult(boolean result);
    }


    /**
     * @FUNCTION      BackgroundWorker初始化, 创建一个HandlerThread
     */
    public BackgroundWorker(String tag) {
        if (mHandlerThread == null) {
            // The thread name is the tag with a fixed prefix, so tag "enc" yields "ymrsdk_enc".
            mHandlerThread = new HandlerThread("ymrsdk_" + tag);
            mHandlerThread.start();
            worker = new WorkerHandler(mHandlerThread.getLooper());
        }

    }


    /**
     * @FUNCTION      发送运行线程的消息
     */
    public void start() {
        if (worker != null) {
            worker.sendEmptyMessage(1);
        }
    }

    /**
     * @FUNCTION    Worker释放时, HandlerThread同时释放, 任务消息也取消发送
     */
    public void release() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (worker != null) {
            // Passing null removes every pending message and Runnable on this handler, so queued
            // work is dropped.
            worker.removeCallbacksAndMessages(null);
            worker = null;
        }
    }

    /**
     * @FUNCTION  发送一个任务到Worker中, 可执行在任何线程中, 执行完任务是在Worker线程中执行
     */
    public void postTask(Runnable r) {
        if (worker != null) {
            worker.post(r);
        }
    }


    /**
     * @FUNCTION      WorkerHandler负责执行工作任务, 基于HandlerThread, 不会阻塞UI线程
     */
    class WorkerHandler extends Handler {

        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Stays false when no WorkTask is set, so the main handler then receives false.
            boolean result = false;

            if (callback != null) {
                result = callback.execute();
                callback.onResult(result); //在工作线程中执行
            }

            if (mMainHandler != null) {
                Message complete = mMainHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putBoolean("resutl", result);
                complete.setData(bundle);

                mMainHandler.sendMessage(complete);
            }
        }
    }
}
