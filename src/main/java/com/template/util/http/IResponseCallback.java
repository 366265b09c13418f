package com.template.util.http;

/**
 * The outcomes of a request: its result, or a failure of the request or of the result's code.
 */
public interface IResponseCallback<T> {
    void onSuccess(T result);

    void onFailure();

    void onRequestFailure(RequestError requestError);

    void onResultFailure(int errCode, String msg);
}
