/*
 * Bus message carrying a list of MusicStoreInfoData. The list reference is kept as passed, so
 * later changes by the sender show through getMusicList.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

public final class MusicListEvent implements SlyMessage {

    private final List<MusicStoreInfoData> musicList;

    public MusicListEvent(List<MusicStoreInfoData> musicList) {
        this.musicList = musicList;
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }
}
