package com.template.list.music.ui;

/**
 * Callback for playback progress and the selected music position.
 */
public interface PlayerCallback {
    /**
     * 音乐播放的的进度更新监听
     * @param progress
     * @param currenttime
     */
    void onMusicStartPosition(int musicStartPosition, int startPosition);

    /**
     * 选中音乐
     * @param position
     */
    void onPositionSelected(int position);
}
