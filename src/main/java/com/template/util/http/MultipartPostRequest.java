/*
 * Builds a multipart/form-data body from the request's parameters; the constructors only pass
 * their arguments on to AbstractUploadRequest, which holds mRequestParam.
 */
package com.template.util.http;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A POST of the parameters as multipart/form-data; the answer is read as a string.
 */
public class MultipartPostRequest<T> extends AbstractUploadRequest<T> {

    public MultipartPostRequest(String url, RequestParam param, ResponseListener<T> listener, ResponseErrorListener errorListener) {
        super(url, param, listener, errorListener);
    }

    public MultipartPostRequest(String url, RequestParam param, ResponseListener<T> listener, ResponseErrorListener errorListener,
                                ProgressListener progressListener) {
        super(url, param, listener, errorListener, progressListener);
    }

    public MultipartPostRequest(String url, RequestParam param, ResponseListener<T> listener, ResponseErrorListener errorListener,
                                ProgressListener progressListener, RetryPolicy retryPolicy) {
        super(url, param, listener, errorListener, progressListener, retryPolicy);
    }

    @Override
    public RequestBody getRequestBody() {
        // FORM makes the body's content type multipart/form-data with the builder's boundary.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each plain parameter becomes one text part named by its key.
        for (Map.Entry<String, String> entry : mRequestParam.getUrlParams().entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // Each value of an array parameter gets its own part under the same name: tags with values
        // a and b yields two parts called tags.
        for (Map.Entry<String, List<String>> entry : mRequestParam.getUrlParamsWithArray().entrySet()) {
            for (String value : entry.getValue()) {
                builder.addFormDataPart(entry.getKey(), value);
            }
        }
        // MultipartBody needs at least one part
        if (mRequestParam.getUrlParams().isEmpty() && mRequestParam.getUrlParamsWithArray().isEmpty()) {
            // When both maps are empty, a zero-length body with no media type is sent instead.
            return RequestBody.create(null, new byte[0]);
        }
        return builder.build();
    }
}
