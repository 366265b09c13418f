/*
 * Reports stat events once per session key on a background thread. Callers pass the current map of
 * sessions to updateCache, and a message carries it to a Handler on a dedicated background
 * HandlerThread, so cache and queue state are touched only on that thread. Each unseen key is
 * remembered, queued and reported through HiidoSDK, and keys absent from the latest map are
 * dropped, so they are reported again if they return. clear posts its own message, which runs
 * after any earlier posts.
 */
package com.template.list.home;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.template.edit.videoeditor.pojo.StatReportInfo;
import com.template.list.home.singleton.LazySingleton;
import com.yy.hiidostatis.api.HiidoSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class HomeMainManager {

    /**
     * LazySingleton calls create to build the instance; getInstance passes null because the
     * parameter type is Void.
     */
    private static LazySingleton<HomeMainManager, Void> holder = new LazySingleton<HomeMainManager, Void>() {

        @Override
        protected HomeMainManager create(Void params) {
            return new HomeMainManager();
        }
    };

    private CacheHandler cacheHandler;
    private HandlerThread handlerThread;

    /**
     * The thread is started before getLooper is called, since a looper exists only once the thread
     * runs; batch size 2 caps the reports made per flush.
     */
    private HomeMainManager() {
        handlerThread = new HandlerThread("home_main_back_thread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        cacheHandler = new CacheHandler(handlerThread.getLooper(), 2);
    }

    public static HomeMainManager getInstance() {
        return holder.get(null);
    }

    /**
     * The map is sent by reference and read later on the background thread, so changes the caller
     * makes after this call can be seen there.
     */
    public void updateCache(HashMap<String, StatReportInfo> sessionMap) {
        cacheHandler.postCache(sessionMap);
    }

    public void clear() {
        cacheHandler.clear();
    }


    private static class CacheHandler extends Handler {

        private static final int MSG_SYNCMAP = 1;
        private static final int MSG_CLEARCACHE = 2;

        /**
         * Session keys already reported, mapped to their info; touched only on the handler thread.
         */
        private HashMap<String, StatReportInfo> cacheMap = new HashMap<>();//一级缓存，已速写上报
        /**
         * Events waiting to be reported, oldest first.
         */
        private LinkedList<StatReportInfo> pendingQueue = new LinkedList<StatReportInfo>();// 消息队列
        private int batchSize;

        CacheHandler(Looper looper, int batchSize) {
            super(looper);
            this.batchSize = batchSize;
        }

        public void postCache(HashMap<String, StatReportInfo> sessionMap) {
            Message message = obtainMessage(MSG_SYNCMAP);
            message.obj = sessionMap;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SYNCMAP:
                    // Unchecked cast; within this class only postCache sends MSG_SYNCMAP, always
                    // with a HashMap in obj.
                    HashMap<String, StatReportInfo> sessionMap = (HashMap<String, StatReportInfo>) msg.obj;
                    syncCache(sessionMap);
                    break;

                case MSG_CLEARCACHE:
                    clearCache();
                    break;
            }
        }

        private void clearCache() {
            if (cacheMap != null) {
                cacheMap.clear();
            }

            if (pendingQueue != null) {
                pendingQueue.clear();
            }
        }

        private void syncCache(HashMap<String, StatReportInfo> sessionMap) {
            // A null or empty map returns early and leaves the cache as it is, so an empty update
            // does not purge old keys.
            if (sessionMap == null || sessionMap.isEmpty()) {
                return;
            }
            long timeBits = -1L;
            for (Map.Entry<String, StatReportInfo> entry : sessionMap.entrySet()) {
                if (timeBits == -1) {
                    timeBits = entry.getValue().getStartTime();
                }
                // 已上报过速写的不再上报
                if (cacheMap.containsKey(entry.getKey())) {
                    continue;
                }
                // Example: cache {A} and new map {A, B}: A is skipped, while B is cached, queued
                // and then reported by the flush below.
                cacheMap.put(entry.getKey(), entry.getValue());
                //放入发送队列
                enqueueEvent(entry.getValue());//加入消息队列中
                // Flushing after each enqueue with batch size 2 normally drains the queue as it
                // fills: one event goes in, one is reported.
                flushPending();
            }

            // Example: cache {A, B} and new map {B}: A is removed through the iterator, so an A in
            // a later map is reported again.
            for (Iterator<Map.Entry<String, StatReportInfo>> it = cacheMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, StatReportInfo> entry = it.next();
                if (sessionMap.containsKey(entry.getKey())) {
                    continue;
                }
                // 从缓存上清除已不在一级缓存上的session
                it.remove();
            }
        }

        //最多发送 batchSize 条队列中的消息
        private void flushPending() {
            // The size is read once, so count never exceeds the queued events and poll never
            // returns null inside the loop.
            int size = pendingQueue.size();
            int count = Math.min(batchSize, size);

            for (int i = 0; i < count; ++i) {
                reportEvent(pendingQueue.poll());
            }
        }

        private void enqueueEvent(StatReportInfo event) {
            pendingQueue.offer(event);
        }

        private void reportEvent(StatReportInfo event) {
            // Null events are skipped without reporting.
            if (event != null) {
                HiidoSDK.instance().reportTimesEvent(event.getUid(),
                    event.getEid(),
                    event.getSessionId(),
                    event.getProperty());
            }
        }

        /**
         * Posts a message instead of clearing directly, so clearing runs on the handler thread
         * after syncs already posted.
         */
        public void clear() {
            sendMessage(obtainMessage(MSG_CLEARCACHE));
        }
    }
}
