/*
 * Keeps an in-memory copy of another cache's value. preload() reads the inner cache on a
 * background executor, and saveToCache updates the copy at once and writes it through in the
 * background. loadFromCache blocks until one of these has marked the copy loaded. The
 * AtomicBoolean is both the loaded flag and the monitor that readers wait on, and lists are
 * shallow-copied on the way in and out.
 */
package com.template.util.http.cache;

import com.template.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.klog.api.KLog;

public class AsyncCache<T> extends BaseCache<T> {

    private final AtomicBoolean loadedCacheLock = new AtomicBoolean(false);
    private BaseCache<T> innerCache;
    private T result;

    public AsyncCache(BaseCache<T> baseCache) {
        super(baseCache.getKey());
        this.innerCache = baseCache;
    }

    @Override
    public void saveToCache(T data) {
        result = copyResult(data);
        // There is no notify here, so a blocked reader sees the flag at its next timed wake-up.
        loadedCacheLock.set(true);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the task runs, so a newer save made in the meantime is the
                // one written.
                innerCache.saveToCache(result);
            }
        });
    }

    @Override
    public T loadFromCache() {
        return waitForLoadedCompleted(200);
    }

    public T waitForLoadedCompleted(long timeOut) {
        synchronized (loadedCacheLock) {
            // Loops until preload or saveToCache sets the flag; each wait ends after timeOut ms or
            // on interrupt, then re-checks.
            while (!loadedCacheLock.get()) {
                KLog.d(TAG, "wait load Cache! %d", timeOut);
                try {
                    loadedCacheLock.wait(timeOut);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                KLog.i(TAG, "load Cache ! %d %s", timeOut, loadedCacheLock.get());
            }
            return copyResult(result);
        }
    }

    /**
     * Copy the data to avoid concurrent problems and unnecessary beans.
     *
     * @param result the source object to be copy
     * @return the dest object of copyed from the parameter
     */
    private T copyResult(T result) {
        synchronized (loadedCacheLock) {
            if (result instanceof List) {
                result = (T) new ArrayList<>((List) result);
            }
            return result;
        }
    }

    public void preload() {
        YYTaskExecutor.execute(() -> {
                    try {
                        KLog.d(TAG, "Begin load Cache!");
                        result = innerCache.loadFromCache();
                        KLog.d(TAG, "load Cache Completed!");
                    } catch (Throwable e) {
                        // A failed inner load still sets the flag so waiters are released; result
                        // keeps its prior value, which is null unless a save happened.
                        synchronized (loadedCacheLock) {
                            loadedCacheLock.set(true);
                            loadedCacheLock.notifyAll();
                        }
                        throw e;

                    }
                    synchronized (loadedCacheLock) {
                        loadedCacheLock.set(true);
                        loadedCacheLock.notifyAll();
                    }
                }
        );
    }
}
