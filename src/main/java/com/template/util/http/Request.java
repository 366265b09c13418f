package com.template.util.http;

import org.apache.http.HttpEntity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * One request of a RequestProcessor: its url, method (0 GET, 1 POST, 2 PUT, 3 DELETE), headers,
 * priority, retry policy and cache entry. A subclass turns the answer into mResponse in
 * parseDataToResponse; the processor then delivers it to the listeners.
 */
public abstract class Request<T> implements Comparable<Request<T>>, Thresholdable {

    /**
     * Higher priorities are taken from the queue first; equal ones in the order they came.
     */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    protected String mUrl;
    protected int mMethod = 0;
    protected Response<T> mResponse;
    protected CacheController mCacheController;
    protected RequestProcessor mRequestProcessor;

    private Integer mSequence;
    private Object mTag;
    private Priority mPriority = Priority.NORMAL;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private Cache.Entry mCacheEntry;
    private ProgressListener mProgressListener;
    private final Map<String, String> mHeaders = new HashMap<>();
    private final Map<String, Object> mHttpParams = new HashMap<>();

    public Request(String url) {
        mUrl = url;
    }

    /**
     * Turns the network or cached answer into mResponse.
     */
    public abstract void parseDataToResponse(ResponseData responseData);

    /**
     * Hands mResponse to the listeners; runs on the processor's handler.
     */
    public abstract void deliverResponse();

    public abstract void deliverError(RequestError error);

    /**
     * The cache this request reads and fills, or null for none.
     */
    public Cache getCache() {
        return null;
    }

    /**
     * A request that does its work without the network (the cache jobs) does it here and returns
     * true; mResponse then holds its result.
     */
    public boolean performLocally() {
        return false;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getCacheKey() {
        return getUrl();
    }

    public Response<T> getResponse() {
        return mResponse;
    }

    public void setCacheController(CacheController cacheController) {
        mCacheController = cacheController;
    }

    public CacheController getCacheController() {
        return mCacheController;
    }

    public void setRequestProcessor(RequestProcessor processor) {
        mRequestProcessor = processor;
    }

    public RequestProcessor getRequestProcessor() {
        return mRequestProcessor;
    }

    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    public int getSequence() {
        return mSequence == null ? 0 : mSequence;
    }

    /**
     * The tag cancelAll(tag) matches; the url until another is set.
     */
    public Object getTag() {
        return mTag != null ? mTag : mUrl;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    public void setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
    }

    public ProgressListener getProgressListener() {
        return mProgressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    /**
     * Posts progress to the listener on the processor's handler (at once without a handler).
     */
    public void postProgress(ProgressInfo info) {
        ProgressDeliveryRunnable runnable = new ProgressDeliveryRunnable(this, mProgressListener, info);
        if (mRequestProcessor != null && mRequestProcessor.getHandler() != null) {
            mRequestProcessor.getHandler().post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The request's own headers; callers may add to the map.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Map<String, Object> getHttpParams() {
        return mHttpParams;
    }

    /**
     * The body sent with POST and PUT.
     */
    public RequestBody getRequestBody() {
        return null;
    }

    /**
     * The same body for an Apache HttpClient request.
     */
    public HttpEntity getPostEntity() {
        return null;
    }

    @Override
    public String getThresholdType() {
        return DEFAULT_THRESHOLD_TYPE;
    }

    @Override
    public int getThreshold() {
        return 0;
    }

    @Override
    public int compareTo(Request<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        return left == right ? getSequence() - other.getSequence() : right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + getUrl() + " " + mPriority + " " + mSequence;
    }
}
