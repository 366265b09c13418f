package com.template.util.http.data;

import android.content.Context;

/**
 * 网络请求处理类
 * 将请求写入到如下接口中，请求将将会在队列中进行处理
 */
public interface FileRequestPortal {

    /**
     * 进行请求的初始化
     * @param context ApplicationContext
     */
    void init(Context context);

    /**
     * 获取FileProcessor处理
     * 初始化之后使用此方法获取FileProcessor处理
     * @return 网络请求处理类
     */
    FileProcessor getCommonProcessor();

    /**
     * 加入一条FileRequest，该Request将会被添加到Request队列进行处理
     * @param out 要提交的FileRequest
     */
    FileRequest submitFileRequest(FileRequest out);
}
