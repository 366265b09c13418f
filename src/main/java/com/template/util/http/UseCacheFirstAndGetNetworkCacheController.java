/*
 * Mutates and returns each intercepted entry with ttl at Long.MAX_VALUE and softTtl at zero.
 */
package com.template.util.http;

public class UseCacheFirstAndGetNetworkCacheController implements CacheController {
    @Override
    public Cache.Entry onIntercept(Request mRequest, Cache.Entry entry) {
        entry.ttl = Long.MAX_VALUE;
        entry.softTtl = 0;
        return entry;
    }
}
