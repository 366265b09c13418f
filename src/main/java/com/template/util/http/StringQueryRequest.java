/*
 * Decodes a network response body into a String using the charset named in its headers, then
 * stores a successful Response with cache metadata parsed from those headers and this request's
 * cache controller.
 */
package com.template.util.http;

import java.io.UnsupportedEncodingException;

public class StringQueryRequest<T> extends BaseRequest {
    public StringQueryRequest(Cache cache, String url, ResponseListener listener, ResponseErrorListener errorListener) {
        super(cache, url, listener, errorListener);
    }

    @Override
    public void parseDataToResponse(ResponseData responseData) {
        HttpLog.v(getClass().getName() + " parse network response");
        String string;
        try {
            string = new String(responseData.data, HttpHeaderParser.parseCharset(responseData.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset.
            string = new String(responseData.data);
        }
        mResponse = Response.success(string, HttpHeaderParser.parseCacheHeaders(responseData, mCacheController, this));
    }
}
