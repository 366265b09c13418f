/*
 * Groups three nested enums for a track's play, prepare and download states; the interface
 * declares no methods.
 */
package com.template.list.music.data;

public interface IMusicStoreClient {

    // 音乐播放相关状态
    enum PlayState {
        NORMAL,
        PLAY,
        STOP;
    }

    // 音乐播放准备状态
    enum PrepareState {
        NORMAL,
        Preparing,
        Prepared;
    }

    // 音乐下载状态
    enum DownLoadState {
        NORMAL,
        DOWNLOADING,
        STOP,
        FINISH,
        ERROR;
    }

}
