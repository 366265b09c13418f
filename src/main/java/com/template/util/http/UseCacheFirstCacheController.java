/*
 * Mutates and returns each intercepted entry with ttl at Long.MAX_VALUE, leaving softTtl
 * unchanged.
 */
package com.template.util.http;

public class UseCacheFirstCacheController implements CacheController {

    @Override
    public Cache.Entry onIntercept(Request mRequest, Cache.Entry entry) {
        entry.ttl = Long.MAX_VALUE;
        return entry;
    }
}
