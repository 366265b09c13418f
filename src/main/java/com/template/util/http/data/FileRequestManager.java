/*
 * Singleton that owns one file request processor. init builds and starts a DefaultFileProcessor,
 * and submitFileRequest hands each non-null request to that processor's queue. init must run
 * before any submit, because the processor field stays null until then and add would throw
 * NullPointerException.
 */
package com.template.util.http.data;

import android.content.Context;

/**
 * 管理类，进行网络接口初始化和Request提交
 */
public class FileRequestManager implements FileRequestPortal {

    //单例
    private static FileRequestPortal mFactory = null;

    //普通FileRequest处理
    private FileProcessor mCommonProcessor;

    private FileRequestManager() {

    }

    /**
     * 单例处理
     */
    public synchronized static FileRequestPortal instance() {
        if (mFactory == null) {
            mFactory = new FileRequestManager();
        }
        return mFactory;
    }

    @Override
    public synchronized void init(Context context) {
        // Each call builds and starts a new processor and replaces the field, so requests
        // submitted later go to the newest one.
        mCommonProcessor = new DefaultFileProcessor(1, "File_", context);
        mCommonProcessor.start();
    }

    /**
     * 获取网络请求管理器
     */
    @Override
    public FileProcessor getCommonProcessor() {
        return mCommonProcessor;
    }

    /**
     * 加入一条FileRequest，该Request将会被添加到Request队列进行处理
     */
    @Override
    public FileRequest submitFileRequest(FileRequest request) {
        if (request == null) {
            return null;
        }

        //对于普通的Request进行处理
        mCommonProcessor.add(request);
        return request;
    }

}
