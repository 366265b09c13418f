/*
 * Receives the CacheException when an asynchronous cache read fails.
 */
package com.template.util.cache;

/**
 * Cache异步读取失败回调
 */
public interface ErrorCallback {
    void onError(CacheException e) throws Exception;
}
