package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

import tv.athena.core.sly.for_;

public final class MusicDetailEvent implements for_ {

    private final MusicStoreInfoData music;

    /**
     * Holds one music item, fixed at construction and never replaced.
     */
    public MusicDetailEvent(MusicStoreInfoData music) {
        this.music = music;
    }

    public MusicStoreInfoData getMusic() {
        return music;
    }
}
