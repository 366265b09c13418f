/*
 * Entry point for downloads. It holds one normal and one priority dispatcher and caches the
 * Observable for each URL, so repeat calls for a URL still in flight get the same stream. Each
 * cache entry is removed when its stream completes, fails or is disposed. downloadWithProgress
 * streams FileInfo progress, download reduces that stream to the finished File, and
 * priorityDownload starts a priority download at once on the io scheduler. The instance is a
 * lazily built singleton, and the static running cap is read when it is built.
 */
package com.template.util.http.download;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.template.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * 下载管理器
 */
public class DownloadMgr {

    static final String TAG = "Downloader";
    public static final int DEFAULT_MAX_RUNNING_COUNT = 3;
    // 默认的最大下载数
    private static int sMaxDownloadingCount = DEFAULT_MAX_RUNNING_COUNT;
    /**
     * volatile, so the double-checked locking in getIns publishes a fully built instance.
     */
    private static volatile DownloadMgr sINS;
    /**
     * Field initializers read sMaxDownloadingCount, so the value current when getIns first builds
     * the instance is used.
     */
    private DownloadDispatcher mDispatcher = new DownloadDispatcher(DownloadMgr.sMaxDownloadingCount);
    private PriorityDownloadDispatcher mPriorityDownloadDispatcher = new PriorityDownloadDispatcher(DownloadMgr.sMaxDownloadingCount);
    /**
     * Keyed by URL and wrapped as synchronized, because the doOn callbacks that remove entries run
     * on download threads without this object's lock.
     */
    private Map<String, Observable<FileInfo>> mDownloadingMap = Collections.synchronizedMap(new ArrayMap<>());
    private Map<String, Observable<FileInfo>> mPriorityDownloadingMap = Collections.synchronizedMap(new ArrayMap<>());
    /**
     * Holds streams already connected by priorityDownload, so a second call for the same URL while
     * one runs starts nothing new.
     */
    private Map<String, ConnectableObservable<FileInfo>> mConnectablePriorityDownloadingMap = Collections.synchronizedMap(new ArrayMap<>());

    private DownloadMgr() {
        // 这两个类构造方法要设置默认下载个数
        mDispatcher.setMaxDownloadCount(DownloadMgr.sMaxDownloadingCount);
        mPriorityDownloadDispatcher.setMaxDownloadCount(DownloadMgr.sMaxDownloadingCount);
    }


    public Observable<FileInfo> downloadWithProgress(String url, String saveFilePath) {

        return downloadWithProgress(url, saveFilePath, false);

    }

    public synchronized Observable<FileInfo> downloadWithProgress(@NonNull String url, @NonNull String saveFilePath, boolean canShared) {
        // A cached entry is returned even if saveFilePath differs from the first request's.
        Observable<FileInfo> observable = mDownloadingMap.get(url);
        if (observable == null) {
            // The dispatcher's Observable is lazy, so this only builds the chain; the download
            // starts when someone subscribes.
            observable = mDispatcher.download(url, saveFilePath, DownloaderPriorityKt.PRIORITY_NORMAL)
                    .doOnComplete(() -> {
                        MLog.info(TAG, "URL %s Download Complete", url);
                        mDownloadingMap.remove(url);
                    }).doOnError((e) -> {
                        MLog.info(TAG, "URL %s Download Error", url);
                        mDownloadingMap.remove(url);
                    }).doOnDispose(() -> {
                        MLog.info(TAG, "URL %s Download Task Canceled!", url);
                        mDownloadingMap.remove(url);
                    });

            // share() sends one download to all subscribers and disposes it when the last one
            // leaves. Unshared, each extra subscriber creates a new Downloader that the dispatcher
            // ignores as a duplicate URL.
            if (canShared) {
                observable = observable.share();
            }

            mDownloadingMap.put(url, observable);
        } else {
            // For a shared stream, asking again moves its waiting task to the head of the queue.
            if (canShared) {
                mDispatcher.promoteDownloadTask(url);
            }
        }
        return observable;
    }

    public synchronized Observable<FileInfo> priorityDownloadWithProgress(@NonNull String url, @NonNull String saveFilePath, boolean canShared) {
        // Caches like downloadWithProgress, but uses the priority dispatcher and does no promotion
        // on repeat calls.
        Observable<FileInfo> observable = mPriorityDownloadingMap.get(url);
        if (observable == null) {
            observable = mPriorityDownloadDispatcher.download(url, saveFilePath, DownloaderPriorityKt.PRIORITY_NORMAL)
                    .doOnComplete(() -> {
                        MLog.info(TAG, "URL %s Download Complete", url);
                        mPriorityDownloadingMap.remove(url);
                    }).doOnError((e) -> {
                        MLog.info(TAG, "URL %s Download Error", url);
                        mPriorityDownloadingMap.remove(url);
                    }).doOnDispose(() -> {
                        MLog.info(TAG, "URL %s Download Task Canceled!", url);
                        mPriorityDownloadingMap.remove(url);
                    });

            if (canShared) {
                observable = observable.share();
            }

            mPriorityDownloadingMap.put(url, observable);
        }
        return observable;
    }

    public synchronized void priorityDownload(@NonNull String url, @NonNull String saveFilePath) {

        ConnectableObservable<FileInfo> priorityDownloader = mConnectablePriorityDownloadingMap.get(url);
        if (priorityDownloader == null) {
            // publish() followed by connect() starts the download right away on an io thread
            // without any subscriber; the stream itself is never returned to the caller.
            priorityDownloader = mPriorityDownloadDispatcher.download(url, saveFilePath, DownloaderPriorityKt.PRIORITY_NORMAL)
                    .doOnComplete(() -> {
                        MLog.info(TAG, "URL %s Download Complete, ThreadId: %s, ThreadName: %s", url, Thread.currentThread().getId(), Thread.currentThread().getName());
                        mConnectablePriorityDownloadingMap.remove(url);
                    }).doOnError((e) -> {
                        MLog.info(TAG, "URL %s Download Error, ThreadId: %s, ThreadName: %s", url, Thread.currentThread().getId(), Thread.currentThread().getName());
                        mConnectablePriorityDownloadingMap.remove(url);
                    }).doOnDispose(() -> {
                        MLog.info(TAG, "URL %s Download Task Canceled! ThreadId: %s, ThreadName: %s", url, Thread.currentThread().getId(), Thread.currentThread().getName());
                        mConnectablePriorityDownloadingMap.remove(url);
                    })
                    .subscribeOn(Schedulers.io())
                    .publish();

            mConnectablePriorityDownloadingMap.put(url, priorityDownloader);
            priorityDownloader.connect();
        }
    }

    public Observable<File> download(String url, String saveFilePath) {

        // Only events with mIsDone set and a file pass; the progress events built by
        // ProgressSource have neither.
        return downloadWithProgress(url, saveFilePath).filter((fileInfo) -> {
            return fileInfo.mIsDone && fileInfo.mFile != null;
        }).map(fileInfo -> fileInfo.mFile);

    }

    /**
     * 设置下载速度监控器的默认最大下载数
     */
    public static void setDefaultMaxDownloadingCount(int count) {
        // Counts below 1 are ignored; valid counts go to HttpDownloadSpeedMonitor, not to the
        // dispatchers here.
        if (count < 1) {
            return;
        }

        HttpDownloadSpeedMonitor.INSTANCE.setMaxDefaultDownloadCount(count);
    }

    /**
     * 设置总的最大下载数
     */
    static void setMaxDownloadingCount(int count) {
        if (count < 1) {
            return;
        }

        // Later instances read this value. If the singleton already exists, only its normal
        // dispatcher is updated at once.
        sMaxDownloadingCount = count;
        if (sINS != null) {
            sINS.mDispatcher.setMaxDownloadCount(sMaxDownloadingCount);
        }
    }

    public static DownloadMgr getIns() {
        // The unlocked read skips the lock once the instance is built; the second check stops two
        // threads that both saw null from each building one.
        if (sINS == null) {
            synchronized (DownloadMgr.class) {
                if (sINS == null) {
                    sINS = new DownloadMgr();
                }
            }
        }
        return sINS;
    }
}
