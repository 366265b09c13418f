/*
 * Bus message carrying the list of MusicStoreNavInfo tabs; the list is stored as passed and
 * returned unchanged by getNavInfos.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreNavInfo;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

public final class NavListEvent implements SlyMessage {

    private final List<MusicStoreNavInfo> navInfos;

    public NavListEvent(List<MusicStoreNavInfo> navInfos) {
        this.navInfos = navInfos;
    }

    public List<MusicStoreNavInfo> getNavInfos() {
        return navInfos;
    }
}
