package com.template.list.music.repo;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One category of the music store: its id, title and icon.
 */
@Keep
public class MusicStoreNavInfo implements Serializable {
    public int id;
    public String name;
    public String iconUrl;

    public MusicStoreNavInfo(int id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        return "MusicStoreNavInfo{id=" + id + ", name='" + name + "'}";
    }
}
