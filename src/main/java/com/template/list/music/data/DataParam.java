/*
 * Mutable holder of the cache folder name and file name under which an HTTP result is written to a
 * file. It exposes them through the FileDataParam getters and setters and stores values as given,
 * null included.
 */
package com.template.list.music.data;

import com.template.util.http.data.FileDataParam;

/**
 * http请求 返回结果到文件相关信息参数对象
 */
public class DataParam implements FileDataParam {

    /**
     * 缓存文件具体的路径文件夹名字
     */
    protected String mDataDir;

    /**
     * 缓存文件具体的文件名字
     */
    protected String mDataKey;

    public DataParam(String dataDir, String dataKey) {
        mDataDir = dataDir;
        mDataKey = dataKey;
    }

    @Override
    public void setDataDir(String dataDir) {
        mDataDir = dataDir;
    }

    @Override
    public String getDataDir() {
        return mDataDir;
    }

    @Override
    public void setDataKey(String dataKey) {
        mDataKey = dataKey;
    }

    @Override
    public String getDataKey() {
        return mDataKey;
    }
}
