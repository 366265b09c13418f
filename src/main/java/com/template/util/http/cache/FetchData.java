/*
 * Combines a remote call and a cache into one Observable of FetchedDataResult, tagged with its
 * source. Responses with a non-zero code or null data count as failures. The strategy bits choose
 * whether good responses are saved and whether failures fall back to the cache. loadData(long)
 * swaps in a pipeline that emits a delayed cache item merged with the network item. asObservable
 * unwraps the data and turns data-less items into errors, while asFetchDataObservable keeps the
 * tags.
 */
package com.template.util.http.cache;

import android.util.Log;

import com.template.util.http.HttpResult;
import com.template.util.http.ServerException;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import tv.athena.klog.api.KLog;

/**
 * Base class of FetchData,
 * 1. Load Data From Cache
 * 2. Load Data From Net
 * and save data to cache
 * R must extends HttpResult! for the result of network judgment
 */
public abstract class FetchData<R extends HttpResult> {

    public final static String TAG = "FetchData";

    //有些数据不需要缓存
    public final static int STRATEGY_SAVE_CACHE = 1;
    /**
     * Bit flags: 1 saves and 2 reads; the no-argument constructor passes 3 for both.
     */
    public final static int STRATEGY_READ_CACHE = 1 << 1;

    private Observable<FetchedDataResult<R>> result;

    protected abstract R loadFromCache();

    protected abstract void saveToCache(R result);

    protected abstract Observable<R> loadFromRemote();

    /**
     * @param strategy STRATEGY_READ_CACHE | STRATEGY_SAVE_CACHE
     */
    public FetchData(int strategy) {
        // loadData(int) calls loadFromRemote() right here, before any subclass constructor body
        // runs, so that method must not rely on subclass fields.
        this.result = loadData(strategy);
    }

    public FetchData() {
        this(STRATEGY_READ_CACHE | STRATEGY_SAVE_CACHE);
    }

    /**
     * Replaces the pipeline. loadFromCache() runs right away, its item (none when the cache is
     * empty) is emitted after delay ms, and it is merged with the network item, so subscribers can
     * get two items in arrival order.
     */
    protected void loadData(long delay) {
        // loadFromCache() runs now on the calling thread, not on subscription; a null result is
        // filtered out, so the cache adds zero or one item.
        result = Observable.just(new FetchedDataResult<R>(loadFromCache(), FetchedDataResultKt.SOURCE_CACHE, null))
                .filter(it -> it.getData() != null)
                .delay(delay, TimeUnit.MILLISECONDS)
                .onErrorReturn(it -> {
                    KLog.e(TAG, "cache error it:", it);
                    return new FetchedDataResult<R>(null, FetchedDataResultKt.SOURCE_CACHE_ERROR, new Throwable("net error"));
                }).mergeWith(loadFromRemote()
                        .map(rResult -> {
                            KLog.w(TAG, "result:", rResult);
                            // For example, code 0 with null data still throws ServerException(0)
                            // and ends up as a SOURCE_NET_ERROR item.
                            if (rResult.code != 0 || rResult.data == null) {
                                throw new ServerException(rResult.code);
                            }
                            return rResult;
                        })
                        .map(rResult -> {
                            KLog.i(TAG, "saveToCache it: " + rResult);
                            saveToCache(rResult);
                            return new FetchedDataResult<R>(rResult, FetchedDataResultKt.SOURCE_NET, null);
                        })
                        .onErrorReturn(throwable -> {
                            KLog.e(TAG, "net error it:", throwable);
                            // Turning the failure into an item lets the merged stream complete
                            // normally after a cache item.
                            return new FetchedDataResult<R>(null, FetchedDataResultKt.SOURCE_NET_ERROR, throwable);
                        })
                );
    }

    private Observable<FetchedDataResult<R>> loadData(int strategy) {
        return loadFromRemote()
                .map(response -> {
                    if (response.code != 0 || response.data == null) {
                        throw new ServerException(response.code);
                    }
                    return response;
                })
                .map((brResult) -> {
                    // With strategy 2, which only reads, this test fails and nothing is saved.
                    if ((strategy & STRATEGY_SAVE_CACHE) == STRATEGY_SAVE_CACHE) {
                        saveToCache(brResult);
                    }
                    return new FetchedDataResult<R>(brResult, FetchedDataResultKt.SOURCE_NET, null);
                })
                .onErrorReturn((e) -> {
                    KLog.w(TAG, "Load  Data Error! %s", Log.getStackTraceString(e));
                    // The cache is read only when the remote path fails, including a failing
                    // saveToCache; the error is kept on the result.
                    if ((strategy & STRATEGY_READ_CACHE) == STRATEGY_READ_CACHE) {
                        R data = loadFromCache();
                        if (data != null) {
                            return new FetchedDataResult<R>(data, FetchedDataResultKt.SOURCE_CACHE, e);
                        }
                    }
                    return new FetchedDataResult<R>(null, FetchedDataResultKt.SOURCE_EMPTY, e);
                });
    }

    public Observable<R> asObservable() {
        return result.map((result) -> {
            if (result.getData() == null) {
                // In the merged pipeline, a cache item followed by a SOURCE_NET_ERROR item yields
                // the cached data and then this error.
                throw new RuntimeException(result.getError());
            }
            return result.getData();
        });
    }

    public Observable<FetchedDataResult<R>> asFetchDataObservable() {
        return result;
    }
}
