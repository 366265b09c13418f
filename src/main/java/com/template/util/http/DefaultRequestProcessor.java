/*
 * Queues requests and runs them on mThreadPoolSize daemon threads, each with its own BaseNetwork.
 * add runs the interceptors, then tracks and queues the request. A worker serves local requests,
 * uses a fresh cache entry, may answer from the cache and then refresh from the network, stores
 * successful cacheable results, and hands every outcome to deliver, which finishes the request and
 * calls its listeners through the handler. pause and resume gate the workers before each take.
 */
package com.template.util.http;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on threadPoolSize threads, highest priority first: a fresh cache entry answers
 * at once, one that needs a refresh answers and then goes to the network too, everything else goes
 * to the network (BaseNetwork) and a cacheable answer is stored. Results reach the listeners
 * through the handler (the main thread by default; on the worker thread when it is null).
 */
public class DefaultRequestProcessor implements RequestProcessor {

    /**
     * 32768 bytes of pooled buffers at most.
     */
    private static final int POOL_SIZE_LIMIT = 4096 * 8;

    private final int mThreadPoolSize;
    private final String mThreadNamePrefix;
    /**
     * take returns the request that sorts first under Request's natural ordering.
     */
    private final PriorityBlockingQueue<Request> mQueue = new PriorityBlockingQueue<>();
    /**
     * Tracks requests from add until finish, for cancelAll and dump; guarded by its own lock.
     */
    private final Set<Request> mCurrentRequests = new HashSet<>();
    private final List<RequestIntercepter> mIntercepters = new ArrayList<>();
    private final AtomicInteger mSequence = new AtomicInteger();
    private final AtomicBoolean mPause = new AtomicBoolean(false);
    private final ByteArrayPool mByteArrayPool = new ByteArrayPool(POOL_SIZE_LIMIT);
    private final List<Thread> mThreads = new ArrayList<>();
    /**
     * Volatile because setHandler may run on another thread while workers read it in deliver.
     */
    private volatile Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mRunning;
    private boolean mDebug;

    public DefaultRequestProcessor(int threadPoolSize, String threadNamePrefix) {
        mThreadPoolSize = threadPoolSize;
        mThreadNamePrefix = threadNamePrefix;
    }

    @Override
    public Request add(Request request) {
        request.setRequestProcessor(this);
        request.setSequence(mSequence.incrementAndGet());
        synchronized (mIntercepters) {
            for (RequestIntercepter intercepter : mIntercepters) {
                // The first interceptor to refuse cancels the request; it is never tracked or
                // queued and no listener is called.
                if (!intercepter.onIntercept(request)) {
                    request.cancel();
                    return request;
                }
            }
        }
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mQueue.add(request);
        return request;
    }

    @Override
    public void addRequestIntercepter(RequestIntercepter requestIntercepter) {
        synchronized (mIntercepters) {
            mIntercepters.add(requestIntercepter);
        }
    }

    @Override
    public synchronized void start() {
        // Restarting stops the old workers first, so the pool never grows beyond mThreadPoolSize
        // threads.
        stop();
        mRunning = true;
        for (int i = 0; i < mThreadPoolSize; i++) {
            Thread thread = new Thread(this::dispatch, mThreadNamePrefix + i);
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            mThreads.add(thread);
            thread.start();
        }
    }

    @Override
    public synchronized void stop() {
        mRunning = false;
        for (Thread thread : mThreads) {
            // Workers blocked in take or in the pause wait end through InterruptedException.
            thread.interrupt();
        }
        mThreads.clear();
    }

    @Override
    public void resume() {
        // notifyAll requires holding mPause's monitor, the same one the workers wait on.
        synchronized (mPause) {
            mPause.set(false);
            mPause.notifyAll();
        }
    }

    @Override
    public void pause() {
        // Takes effect before the next take; requests already being processed continue.
        mPause.set(true);
    }

    @Override
    public AtomicBoolean getPause() {
        return mPause;
    }

    @Override
    public boolean isDebug() {
        return mDebug;
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void cancelAll(RequestFilter filter) {
        // Only marks requests canceled; they leave the set when processed or delivered.
        synchronized (mCurrentRequests) {
            for (Request request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    @Override
    public void cancelAll(final Object tag) {
        // A null tag cancels nothing instead of matching requests without a tag.
        if (tag == null) {
            return;
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    @Override
    public void cancelAll() {
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    @Override
    public void finish(Request request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    @Override
    public ByteArrayPool getByteArrayPool() {
        return mByteArrayPool;
    }

    @Override
    public String dump() {
        synchronized (mCurrentRequests) {
            return mThreadNamePrefix + " running=" + mRunning + " paused=" + mPause.get()
                    + " queued=" + mQueue.size() + " current=" + mCurrentRequests;
        }
    }

    private void dispatch() {
        // One network per worker, created on that thread.
        Network network = new BaseNetwork();
        while (mRunning) {
            Request request;
            try {
                synchronized (mPause) {
                    // The loop rechecks the flag after each wake-up, so a spurious wake-up does
                    // not end the pause.
                    while (mPause.get()) {
                        mPause.wait();
                    }
                }
                request = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                process(request, network);
            } catch (RuntimeException e) {
                // A runtime failure becomes a RequestError for that request and the worker keeps
                // running.
                HttpLog.e(e, "request failed: %s", request);
                post(request, new RequestError(e));
            }
        }
    }

    private void process(Request request, Network network) {
        // Canceled before starting: finished without any delivery.
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        // Requests such as cache clean and shrink do their work here and never reach the network.
        if (request.performLocally()) {
            post(request, null);
            return;
        }
        Cache cache = request.shouldCache() ? request.getCache() : null;
        Cache.Entry entry = cache == null ? null : cache.get(request.getCacheKey());
        boolean answered = false;
        // An expired entry is not served but is still handed to the request below.
        if (entry != null && !entry.isExpired()) {
            request.parseDataToResponse(new ResponseData(entry.data, entry.responseHeaders));
            if (!entry.refreshNeeded()) {
                post(request, null);
                return;
            }
            // The intermediate answer passes last as false, so the request stays current until the
            // network result.
            deliver(request, null, false);
            answered = true;
        }
        // The entry, even if null or expired, is set on the request before the network call.
        request.setCacheEntry(entry);
        try {
            ResponseData data = network.performRequest(request);
            // When the server reports no change and the cache already answered, the request just
            // finishes; without that earlier answer the data is parsed and delivered.
            if (data.notModified && answered) {
                finish(request);
                return;
            }
            request.parseDataToResponse(data);
            Response response = request.getResponse();
            // Only successful responses that carry a cache entry are stored.
            if (cache != null && response != null && response.isSuccess() && response.cacheEntry != null) {
                cache.put(request.getCacheKey(), response.cacheEntry);
            }
            post(request, null);
        } catch (RequestError error) {
            post(request, error);
        }
    }

    private void post(final Request request, final RequestError error) {
        deliver(request, error, true);
    }

    private void deliver(final Request request, final RequestError error, final boolean last) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                // Finishing comes first, so a canceled request still leaves mCurrentRequests.
                if (last) {
                    finish(request);
                }
                if (request.isCanceled()) {
                    return;
                }
                if (error != null) {
                    request.deliverError(error);
                } else {
                    request.deliverResponse();
                }
            }
        };
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(delivery);
        } else {
            // With a null handler, listeners run on the worker thread.
            delivery.run();
        }
    }
}
