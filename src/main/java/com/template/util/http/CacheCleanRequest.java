package com.template.util.http;

/**
 * Empties the cache on the processor's thread, then answers with a null result.
 */
public class CacheCleanRequest extends BaseRequest<Object> {

    public CacheCleanRequest(Cache cache, ResponseListener<Object> listener, ResponseErrorListener errorListener) {
        super(cache, null, listener, errorListener);
        setShouldCache(false);
        setPriority(Priority.IMMEDIATE);
    }

    @Override
    public boolean performLocally() {
        mCache.clear();
        mResponse = Response.success(null, null);
        return true;
    }

    @Override
    public void parseDataToResponse(ResponseData responseData) {
        // never asks the network
    }
}
