/*
 * Preloads media into the player cache, either a whole url or a byte range given by offset and
 * len, with per-url stop and removal, removal of the whole cache, and release. Events go to the
 * listener given to setEventListener.
 */
package com.yy.transvod.download;

import com.yy.transvod.yyplayer.UrlOption;

/**
 * Preloads media into the player cache.
 */
public interface IDownloadManager {
    void setEventListener(OnEventListener listener);

    void setNetState(int netState);

    void startDownloadMedia(String url, UrlOption urlOption);

    void startDownloadMedia(String url, long offset, long len, UrlOption urlOption);

    void stopDownloadMedia(String url);

    void removeCache(String url);

    void removeAllCache();

    void release();
}
