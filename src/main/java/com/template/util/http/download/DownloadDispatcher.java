/*
 * Runs file downloads under a cap on how many run at once. Each subscription to the Observable
 * from download creates a Downloader, which starts on a pool thread if a slot is free or else
 * waits in a deque. Both deques are guarded by this object's monitor. When a Downloader's
 * download() returns, finishDownload drops it from the running deque and tryDownload moves waiting
 * tasks into the freed slots. A URL with an uncancelled task already waiting or running is not
 * queued again, and two live tasks may not share one save file.
 */
package com.template.util.http.download;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.template.util.http.OkhttpClientMgr;
import com.template.util.log.MLog;

import io.reactivex.Observable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

import org.jetbrains.annotations.NotNull;

class DownloadDispatcher implements IDispatcher {

    /**
     * Waiting tasks. New ones are pushed at the head and tryDownload takes from the head, so the
     * most recently added or promoted task starts first.
     */
    private final Deque<Downloader> mReadyDownloaders = new LinkedList<>();

    private final Deque<Downloader> mRuningDownloaders = new ArrayDeque<>();

    /**
     * Changing the cap never stops running tasks; it only limits how many addDownloadTask and
     * tryDownload start.
     */
    private int mMaxRunningTask;

    @Nullable
    private ExecutorService executorService;

    private OkHttpClient mHttpClient;

    DownloadDispatcher(int maxDowmloadingCount) {
        mMaxRunningTask = maxDowmloadingCount;
        mHttpClient = OkhttpClientMgr.getIns()
                .getOkHttpClient(5);
        // OkHttp's dispatcher limit on concurrent requests is kept equal to the task cap;
        // setMaxDownloadCount updates both.
        mHttpClient.dispatcher().setMaxRequests(mMaxRunningTask);
        MLog.info(DownloadMgr.TAG, "init Max Downloading Count: %s", mMaxRunningTask);
    }

    @Override
    public void setMaxDownloadCount(int maxDowmloadingCount) {
        mMaxRunningTask = maxDowmloadingCount;
        MLog.info(DownloadMgr.TAG, "set Max Downloading Count: %s", mMaxRunningTask);
        // tryDownload starts waiting tasks until every free slot is filled or none is left waiting.
        tryDownload();
        mHttpClient.dispatcher().setMaxRequests(mMaxRunningTask);
    }

    @Override
    public boolean changeDownloadTaskPriority(@NotNull String url, int priority) {
        return false;
    }

    @Override
    public Observable<FileInfo> download(@NotNull String url, @NotNull String savePath, int priority) {
        // Observable.create is lazy: nothing is queued until subscription, and each new
        // subscription builds and submits its own Downloader. An exception thrown here, including
        // the one from addDownloadTask, reaches the subscriber as onError.
        return Observable.create(emitter -> {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                throw new IllegalArgumentException("Url or savePath is Illegal!");
            }
            addDownloadTask(new Downloader(url, savePath, emitter, priority));
        });
    }

    private synchronized void addDownloadTask(Downloader downloader) {

        // A repeat request for an uncancelled URL only moves the waiting task to the head, or does
        // nothing if that task is running. The new Downloader and its emitter are neither queued
        // nor started.
        if (promoteDownloadTask(downloader.getUrl())) {
            MLog.info(DownloadMgr.TAG, "Had Promote Task: " + downloader.getSaveFile().getName());
            MLog.warn(DownloadMgr.TAG, "Warning! Task " + downloader.getUrl() + " is Downloading, " +
                    "This request will be ignore! if you want receive observable event , you can use " +
                    "share mode");
            return;
        }

        if (checkExistSaveSameFileTask(downloader)) {
            // 相同的保存文件不能同时下载，否则导致下载错乱
            throw new IllegalArgumentException(" Difference Url but SaveFile is same, " +
                    "Path: " + downloader.getSaveFile().getAbsolutePath());
        }

        // Starting the task and adding it to the running deque both happen under the lock.
        // finishDownload is also synchronized, so it cannot run for this task before the task is
        // in the deque.
        if (mRuningDownloaders.size() < mMaxRunningTask) {
            performDownload(downloader);
            mRuningDownloaders.add(downloader);
        } else {
            MLog.info(DownloadMgr.TAG, "Add waiting list! Task: " + downloader.getSaveFile().getName());
            // Example: with a cap of 3 and three tasks running, adding A then B leaves [B, A], so
            // B gets the next free slot.
            mReadyDownloaders.addFirst(downloader);
        }
    }

    /**
     * Cancelled tasks are skipped, so a new task may reuse a save file whose holder is cancelled
     * but not yet removed. Only addDownloadTask calls this, with the lock held.
     */
    private boolean checkExistSaveSameFileTask(Downloader downloader) {
        for (Downloader wait : mReadyDownloaders) {
            if (downloader.getSaveFile().equals(wait.getSaveFile()) && !wait.isCanceled()) {
                return true;
            }
        }

        for (Downloader runing : mRuningDownloaders) {
            if (downloader.getSaveFile().equals(runing.getSaveFile()) && !runing.isCanceled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when an uncancelled task for url is waiting, in which case it is moved to the
     * head, or is running. DownloadMgr also calls this to bump a shared request.
     */
    synchronized boolean promoteDownloadTask(String url) {
        Downloader target = null;
        for (Downloader wait : mReadyDownloaders) {
            if (url.equals(wait.getUrl()) && !wait.isCanceled()) {
                target = wait;
                break;
            }
        }

        // 在等待队列中找到了，把这个请求调整到队列的头部
        if (target != null) {
            mReadyDownloaders.remove(target);
            mReadyDownloaders.addFirst(target);
            MLog.info(DownloadMgr.TAG, "Promote Task Success! Task: " + target.getSaveFile().getName());
            return true;
        }

        for (Downloader runing : mRuningDownloaders) {
            if (url.equals(runing.getUrl()) && !runing.isCanceled()) {
                MLog.info(DownloadMgr.TAG, "Is Downloading Not Need Promote again!: " +
                        "" + runing.getSaveFile().getName());
                return true;
            }
        }

        return false;
    }

    private synchronized void tryDownload() {
        if (mRuningDownloaders.size() < mMaxRunningTask) {
            while (!mReadyDownloaders.isEmpty() && mRuningDownloaders.size() < mMaxRunningTask) {
                Downloader dower = mReadyDownloaders.removeFirst();
                // A cancelled head is dropped and the next waiting task is tried for the slot.
                if (dower.isCanceled()) {
                    MLog.info(DownloadMgr.TAG, "Had been Canceled! url:" + dower.getSaveFile().getAbsolutePath());
                    continue;
                }
                performDownload(dower);
                mRuningDownloaders.add(dower);
            }
        }
    }

    /**
     * Core size 0, no upper bound and a SynchronousQueue mean each submit gets an idle or a new
     * non-daemon thread, and idle threads end after 60 seconds. Concurrency is bounded by
     * mMaxRunningTask, not by the pool.
     */
    private synchronized ExecutorService executorService() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), Util.threadFactory("Download Dispatcher", false));
        }
        return executorService;
    }

    private void performDownload(Downloader downloader) {
        MLog.info(DownloadMgr.TAG, "Perform Download! Task: " + downloader.getSaveFile().getName());
        // finishDownload runs on the same pool thread once download() returns, which frees the
        // slot for the next waiting task.
        executorService().submit(() -> {
                    downloader.download();
                    finishDownload(downloader);
                }
        );
    }

    private synchronized void finishDownload(Downloader downloader) {
        // remove returns false if the task was not in the deque; either way, tryDownload then
        // fills any free slot.
        boolean result = mRuningDownloaders.remove(downloader);
        MLog.info(DownloadMgr.TAG, "Finish Download: " + downloader.getSaveFile().getName() + " Remove " + result);
        tryDownload();
    }
}
