/*
 * Callback pair taking a MusicStoreInfoData with an int result; the second method also takes the
 * download progress and the current time.
 */
package com.template.list.music.data;

import com.template.list.music.repo.MusicStoreInfoData;

/**
 * 读取播放音乐的回调
 */
public interface OnMusicDataListener {

    public void onMusicItem(MusicStoreInfoData musicInfo, int result);

    public void onMusicProgress(MusicStoreInfoData musicInfo, int result, int downprocess, int currentTime);

}
