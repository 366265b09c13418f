package com.template.util.cache;

/**
 * Cache异步读取成功回调
 */
public interface ReturnCallback {
    /**
     * 返回成功读取的String
     * @param content 读取到的内容
     */
    void onReturn(String content) throws Exception;
}
