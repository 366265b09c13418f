/*
 * Bus message carrying a single MusicStoreInfoData for a detail view; the reference is stored as
 * given and never replaced.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

import tv.athena.core.sly.SlyMessage;

public final class MusicDetailEvent implements SlyMessage {

    private final MusicStoreInfoData music;

    public MusicDetailEvent(MusicStoreInfoData music) {
        this.music = music;
    }

    public MusicStoreInfoData getMusic() {
        return music;
    }
}
