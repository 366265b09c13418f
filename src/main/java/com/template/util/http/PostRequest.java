/*
 * Sends request parameters as a form-encoded POST body and otherwise relies on
 * AbstractUploadRequest, to which each constructor passes its arguments unchanged. getRequestBody
 * writes all single-valued parameters first, then each value of every array parameter under its
 * key.
 */
package com.template.util.http;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostRequest<Response> extends AbstractUploadRequest {

    public PostRequest(java.lang.String url, RequestParam params, ResponseListener responseListener, ResponseErrorListener errorListener) {
        super(url, params, responseListener, errorListener);
    }

    public PostRequest(java.lang.String url, RequestParam params, ResponseListener responseListener, ResponseErrorListener errorListener, ProgressListener progressListener) {
        super(url, params, responseListener, errorListener, progressListener);
    }

    public PostRequest(java.lang.String url, RequestParam params, ResponseListener responseListener, ResponseErrorListener errorListener, ProgressListener progressListener, RetryPolicy mRetryPolicy) {
        super(url, params, responseListener, errorListener, progressListener, mRetryPolicy);
    }

    @Override
    public RequestBody getRequestBody() {
        // FormBody encodes the name and value pairs as application/x-www-form-urlencoded.
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Pairs follow the map's iteration order. A key present in both maps is sent once from
        // each.
        for (Map.Entry<java.lang.String, java.lang.String> entry : mRequestParam.getUrlParams().entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<java.lang.String, List<java.lang.String>> entry : mRequestParam.getUrlParamsWithArray().entrySet()) {
            // Every value of each array param is sent under its key, e.g. ids=["1","2"] sends ids=1 and ids=2;
            // empty lists add nothing.
            for (java.lang.String value : entry.getValue()) {
                formBuilder.add(entry.getKey(), value);
            }
        }
        // With no parameters at all, this yields an empty form body.
        return formBuilder.build();
    }
}
