/*
 * Pluggable transport: each call sends one request, and the result goes to the callback.
 */
package com.yy.abtest.http;

public interface HttpClient {
    /**
     * 发起单次请求，结果通过 callback 回调
     */
    void execute(HttpRequest request, ResponseCallback callback);
}
