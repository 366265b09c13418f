/*
 * Plain holder of per-request cache options with no logic; callers read and set the public fields
 * directly.
 */
package com.template.common.network.http.cache;

public class CacheConfig {

    /**
     * 是否使用缓存，默认使用缓存
     */
    public boolean useCache =true;

    /**是否强制刷新(不管服务器有没有更新)，默认不强制刷新*/
    public boolean forceRefresh = false;

    /**
     * 缓存key 唯一值 用于标记此次网络请求数据
     */
    public String mCacheKey;
}
