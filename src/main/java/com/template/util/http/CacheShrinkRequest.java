package com.template.util.http;

/**
 * Shrinks the cache to its size limit on the processor's thread, then answers with a null result.
 */
public class CacheShrinkRequest extends BaseRequest<Object> {

    public CacheShrinkRequest(Cache cache, ResponseListener<Object> listener, ResponseErrorListener errorListener) {
        super(cache, null, listener, errorListener);
        setShouldCache(false);
        setPriority(Priority.IMMEDIATE);
    }

    @Override
    public boolean performLocally() {
        mCache.shrink();
        mResponse = Response.success(null, null);
        return true;
    }

    @Override
    public void parseDataToResponse(ResponseData responseData) {
        // never asks the network
    }
}
