/*
 * Bus message for one loaded page of music within a category. It carries the items, the category
 * type id, the cursor for requesting the next page and whether this page is the last.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

public final class MusicPageEvent implements SlyMessage {

    private final List<MusicStoreInfoData> musicList;
    private final int typeId;
    /**
     * Public, so readers check the last-page flag directly; it has no getter.
     */
    public final boolean isEnd;
    /**
     * 下一页请求游标
     */
    private String nextCursor;

    public MusicPageEvent(List<MusicStoreInfoData> musicList, int typeId, String nextCursor, boolean isEnd) {
        this.musicList = musicList;
        this.typeId = typeId;
        this.nextCursor = nextCursor;
        this.isEnd = isEnd;
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getNextCursor() {
        return nextCursor;
    }
}
