package com.template.util.cache;

/**
 * 顶层缓存接口
 */
public interface Cache {
    /**
     * 添加对象 默认缓存时间
     * @param key 对象key
     * @param content 对象内容
     */
    void put(String key, String content);

    /**
     * 添加对象
     * @param key 对象key
     * @param content 对象内容
     * @param expire 过期时间
     */
    void put(String key, String content, long expire);

    /**
     * 获取值
     * @param key 获取key对应的内容
     * @param returnCallback : 获取成功回调
     */
    void get(String key, ReturnCallback returnCallback);

    /**
     * 获取值
     * @param key 获取key对应的内容
     * @param returnCallback : 获取成功回调
     * @param errorCallback : 获取失败回调
     */
    void get(final String key, ReturnCallback returnCallback, ErrorCallback errorCallback);

    /**
     * 删除key对应的内容
     * @param key 对象key
     */
    void remove(String key);

    /**
     * 清除缓存
     */
    void clear();
}
