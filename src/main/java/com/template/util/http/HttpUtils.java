package com.template.util.http;

import com.template.util.MD5Utils;
import com.template.util.http.download.DownloadMgr;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;

/**
 * Download helpers over DownloadMgr.
 */
public class HttpUtils {

    private static final HttpUtils INSTANCE = new HttpUtils();

    public static HttpUtils instance() {
        return INSTANCE;
    }

    /**
     * Downloads url to savePath; with an md5 the file must match it (case ignored), else it is
     * deleted and the stream fails. A null or empty md5 skips the check.
     */
    public Observable<File> downloadFileAndVerifyMD5(String url, String savePath, final String md5) {
        return DownloadMgr.getIns().download(url, savePath).map(file -> {
            if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(MD5Utils.getFileMD5String(file))) {
                file.delete();
                throw new IOException("md5 mismatch for " + url);
            }
            return file;
        });
    }
}
