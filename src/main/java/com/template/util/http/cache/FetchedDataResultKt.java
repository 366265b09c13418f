/*
 * Integer source tags carried by FetchedDataResult.
 */
package com.template.util.http.cache;

/**
 * 数据来源
 */
public final class  FetchedDataResultKt {
    //空 null
    public static final int SOURCE_EMPTY = 0;
    //来自于网络
    public static final int SOURCE_NET = 1;
    //来自于缓存
    public static final int SOURCE_CACHE = 1 << 1;
    /**
     * 3 equals SOURCE_NET | SOURCE_CACHE numerically, so compare tags with ==, not with bit tests.
     */
    public static final int SOURCE_NET_ERROR = 3;
    public static final int SOURCE_CACHE_ERROR = 4;
}
