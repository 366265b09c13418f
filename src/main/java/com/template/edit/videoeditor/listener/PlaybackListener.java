package com.template.edit.videoeditor.listener;

/**
 * Receives playback state changes and position updates from the player.
 */
public interface PlaybackListener {

    /**
     * 开始播放
     */
    void onPlayStart();

    /**
     * 暂停播放
     */
    void onPlayPause();

    /**
     * 继续播放
     */
    void onPlayResume();

    /**
     * 播放结束
     */
    void onPlayEnd();

    /**
     * 准备完成，即将播放
     */
    void onPrepared();

    /**
     * 播放进度
     *
     * @param currentTimeMS    当前时间
     * @param durationMS 总时间
     */
    void onProgress(long currentTimeMS, long durationMS);

}
