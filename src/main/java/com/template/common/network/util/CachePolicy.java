/*
 * Lists the cache and network policies a request can be made under.
 */
package com.template.common.network.util;

public enum CachePolicy {
    /**
     * 只读取缓存
     */
    ONLY_CACHE,

    ONLY_NET,

    CACHE_NET,

    CACHE_PRIORITY


}
