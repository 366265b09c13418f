/*
 * Immutable snapshot of a download's state sent through the progress Observable; mProgress is a
 * 0–100 percentage.
 */
package com.template.util.http.download;

import java.io.File;
import java.util.Locale;

/**
 * 下载文件的相关信息
 */
public class FileInfo {

    // 文件保存在哪里
    public final File mFile;

    // 下载进度 0 ~ 100
    public final int mProgress;

    // 是否下载完成
    public final boolean mIsDone;

    // 链接
    public final String mUrl;

    public FileInfo(File file, int progress, boolean isDone, String url) {
        mFile = file;
        mProgress = progress;
        mIsDone = isDone;
        mUrl = url;
    }

    @Override
    public String toString() {
        // mUrl is not included in the text.
        return String.format(Locale.US, "FileInfo { mFile = %s, mProgress = %d, mIsDone = %b }", mFile, mProgress, mIsDone);
    }
}
