package com.template.util.http.data;

/**
 * 网络请求返回接口，请求结果回调数据<T>
 */
public interface FileResponseListener<T> {

    /**
     * 返回请求结果对象
     */
    void onResponse(T t);

}
