package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

/**
 * One page of music search results; isFirst marks the first page of a new search, hasMore that the
 * server has further pages.
 */
public final class MusicStoreSearchResponse implements SlyMessage {
    private final boolean isFirst;
    private final boolean hasMore;
    private final List<MusicStoreInfoData> musicList;

    public MusicStoreSearchResponse(boolean isFirst, boolean hasMore, List<MusicStoreInfoData> musicList) {
        this.isFirst = isFirst;
        this.hasMore = hasMore;
        this.musicList = musicList;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }
}
