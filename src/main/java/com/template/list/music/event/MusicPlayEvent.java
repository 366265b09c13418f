/*
 * Carries the MusicStoreInfoData to play as a bus message; the reference is final and exposed only
 * by getMusic.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

import tv.athena.core.sly.SlyMessage;

/**
 * 音乐播放事件
 */
public final class MusicPlayEvent implements SlyMessage {

    private final MusicStoreInfoData music;

    public MusicPlayEvent(MusicStoreInfoData music) {
        this.music = music;
    }

    public MusicStoreInfoData getMusic() {
        return music;
    }
}
