/*
 * Bus message for one music item, with a source type string that starts as "99" and can be
 * replaced.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

import tv.athena.core.sly.SlyMessage;

public final class MusicItemEvent implements SlyMessage {

    private final MusicStoreInfoData music;
    private String sourceType = "99";

    public MusicItemEvent(MusicStoreInfoData music) {
        this.music = music;
    }

    /**
     * Returns this so the source type can be set while building the event, as in new
     * MusicItemEvent(m).setSourceType(t).
     */
    public MusicItemEvent setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public MusicStoreInfoData getMusic() {
        return music;
    }

    public String getSourceType() {
        return sourceType;
    }
}
