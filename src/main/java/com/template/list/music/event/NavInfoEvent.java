/*
 * Bus message carrying one MusicStoreNavInfo, a single tab entry of the kind listed in
 * MusicNavDataResult.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreNavInfo;

import tv.athena.core.sly.SlyMessage;

public final class NavInfoEvent implements SlyMessage {

    private final MusicStoreNavInfo navInfo;

    public NavInfoEvent(MusicStoreNavInfo navInfo) {
        this.navInfo = navInfo;
    }

    public MusicStoreNavInfo getNavInfo() {
        return navInfo;
    }
}
