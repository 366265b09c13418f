/*
 * Bus message reporting that the music with a given id has moved to a PlayState of NORMAL, PLAY or
 * STOP. Both values are final and set at construction.
 */
package com.template.list.music.event;

import com.template.list.music.data.IMusicStoreClient;

import tv.athena.core.sly.SlyMessage;

public final class PlayStateEvent implements SlyMessage {

    private final long musicId;
    private final IMusicStoreClient.PlayState playState;

    public PlayStateEvent(long id, IMusicStoreClient.PlayState state) {
        this.musicId = id;
        this.playState = state;
    }

    public long getMusicId() {
        return musicId;
    }

    public IMusicStoreClient.PlayState getPlayState() {
        return playState;
    }
}
