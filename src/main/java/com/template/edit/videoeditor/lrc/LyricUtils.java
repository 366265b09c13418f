/*
 * Resolves a lyric URL to a local file path and reports the result through LyricCallback. An empty
 * URL reports "" right away. A file already in the lyric cache directory is reported without
 * downloading. Otherwise RetrofitClient downloads the file into that cache location and the
 * callback gets either the path or "" on failure.
 */
package com.template.edit.videoeditor.lrc;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.template.util.AppCacheFileUtil;
import com.template.util.log.MLog;
import com.template.util.retrofithttpclient.RetrofitClient;
import com.template.util.retrofithttpclient.net.FileCallbackObserver;

import java.io.File;

/**
 * 歌词下载类
 */
public class LyricUtils {

    /**
     * The instance is created eagerly when the class loads and returned by getInstance.
     */
    private static LyricUtils instance = new LyricUtils();

    public static LyricUtils getInstance() {
        return instance;
    }

    /**
     * 下载歌词
     *
     * @param lyricUrl        歌词url
     * @param lyricCallback   歌词的回调
     */
    public void downloadLyric(String lyricUrl, LyricUtils.LyricCallback lyricCallback) {
        // 歌词下载
        String lyricPath = "";
        // For empty input the callback runs before downloadLyric returns, with an empty path, so
        // callers must treat "" as "no lyric".
        if (TextUtils.isEmpty(lyricUrl)) {
            MLog.info("LyricUtils", "LyricUrl empty");
            lyricCallback.onLyricResult(lyricPath);
            return;
        }

        Uri lyricUri = Uri.parse(lyricUrl);
        // The cache file name is the URL's last path segment, so two URLs that end in the same
        // segment map to the same cached file.
        File lyricFile = new File(AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LYRIC), lyricUri.getLastPathSegment());
        // If a file already exists under that name, it is reused without any network request and
        // its absolute path is reported.
        if (lyricFile.exists()){
            lyricPath = lyricFile.getAbsolutePath();
            MLog.info("LyricUtils", "download Lyric back : " + lyricPath);
            lyricCallback.onLyricResult(lyricPath);
            return;
        }
        RetrofitClient.getInstance().download(hashCode(), lyricUri.toString(),
                lyricFile.getAbsolutePath(),
                new FileCallbackObserver<Pair<String, String>>() {
                    @Override
                    public void onSuccess(Pair<String, String> resultBean) {
                        MLog.info("LyricUtils", "download Lyric success : " + resultBean.first);
                        // The download result is a pair: first is only logged, and second is the
                        // path passed to the callback.
                        lyricCallback.onLyricResult(resultBean.second);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        MLog.error("LyricUtils", "download Lyric fail", e);
                        // A failure reports "" as well, the same value as the empty-URL case, so
                        // callers handle one "no lyric" result.
                        lyricCallback.onLyricResult("");
                    }
                });
    }

    public interface LyricCallback {
        void onLyricResult(String path);// path可以为“”
    }
}
