/*
 * Base for requests that carry their own cache and a pair of listeners. After the processor has
 * parsed a response into mResponse, deliverResponse sends a success result to the success listener
 * and routes a failure through deliverError, so that method is the one place errors reach the
 * error listener.
 */
package com.template.util.http;

/**
 * A request with a success and an error listener, answered from the given cache while its entry
 * is fresh.
 */
public abstract class BaseRequest<T> extends Request<T> {

    protected Cache mCache;
    protected ResponseListener<T> mSuccessListener;
    protected ResponseErrorListener mErrorListener;

    public BaseRequest(Cache cache, String url, ResponseListener<T> successListener, ResponseErrorListener errorListener) {
        super(url);
        mCache = cache;
        mSuccessListener = successListener;
        mErrorListener = errorListener;
    }

    @Override
    public Cache getCache() {
        return mCache;
    }

    @Override
    public void deliverResponse() {
        // Nothing parsed means nothing is delivered, not even an error.
        if (mResponse == null) {
            return;
        }
        if (mResponse.isSuccess()) {
            if (mSuccessListener != null) {
                mSuccessListener.onResponse(mResponse.result);
            }
        } else {
            // Failures go through deliverError so that a subclass overriding it handles both
            // response errors and processor errors.
            deliverError(mResponse.error);
        }
    }

    @Override
    public void deliverError(RequestError error) {
        // A null listener silently drops the error.
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
