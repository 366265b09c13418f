/*
 * Sly bus message holding one selected music entry, stored as given in a public mutable field.
 */
package com.template.list.music.ui;

import com.template.list.music.repo.MusicStoreInfoData;

import tv.athena.core.sly.SlyMessage;

public class MusicSelectEvent implements SlyMessage {
    public MusicStoreInfoData music;

    public MusicSelectEvent(MusicStoreInfoData music) {
        this.music = music;
    }
}
