package com.template.util.http.data;

/**
 * Where a file request's data lives: the file getDataKey() in the folder getDataDir().
 */
public interface FileDataParam {
    void setDataDir(String dataDir);

    String getDataDir();

    void setDataKey(String dataKey);

    String getDataKey();
}
