/*
 * No-op implementation of IResponseCallback, so subclasses override only the success or failure
 * callbacks they need.
 */
package com.template.util.http;

public class ResponseCallback<T> implements IResponseCallback<T> {
    @SuppressWarnings("EmptyMethod")
    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onRequestFailure(RequestError requestError) {

    }

    @Override
    public void onResultFailure(int errCode, String msg) {

    }
}
