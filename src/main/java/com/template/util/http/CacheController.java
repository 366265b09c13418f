package com.template.util.http;

/**
 * Adjusts the cache entry a response will be stored with (for example how long it stays fresh).
 */
public interface CacheController {
    Cache.Entry onIntercept(Request mRequest, Cache.Entry entry);
}
