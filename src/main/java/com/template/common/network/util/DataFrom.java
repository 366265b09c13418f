/*
 * Marks whether loaded data came from the network or from the cache.
 */
package com.template.common.network.util;

public  enum DataFrom {
    /**
     * 来自网络
     */
    Net,
    /**
     * 来自缓存
     */
    Cache

}
