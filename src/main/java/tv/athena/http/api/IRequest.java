/*
 * Each setter returns the request itself, so calls can chain before enqueue, and the getters read
 * back what was set.
 */
package tv.athena.http.api;

import java.util.Map;

import tv.athena.http.api.callback.ICallback;

/**
 * One HTTP request; enqueue runs it and answers on an OkHttp thread.
 */
public interface IRequest<T> {
    boolean cancel();

    boolean isCanceled();

    String getUrl();

    IRequest<T> setUrl(String url);

    String getMethod();

    IRequest<T> setMethod(String method);

    IRequest<T> addHeaders(Map<String, String> headers);

    Map<String, String> getHeaders();

    String getHeader(String name);

    IRequest<T> addHeader(String name, String value);

    IRequest<T> addHttpParams(Map<String, String> params);

    Map<String, String> getHttpParams();

    IRequest<T> addHttpParam(String name, String value);

    /**
     * Does not block the caller; the callback gets the answer typed as T.
     */
    void enqueue(ICallback<T> callback);
}
