/*
 * Receives the outcome of one request: a response, or an error message.
 */
package com.yy.abtest.http;

public interface ResponseCallback {
    public void onResponse(HttpResponse2 response);

    public void onError(String message);
}
