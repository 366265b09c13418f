package com.zalsaza.audio;

/**
 * A player of a stream of music that can be muted; the stream players of the mixer derive
 * from it.
 */
public abstract class AudioStream extends AudioPlayer {
    public AudioStream(int id) {
        super(id);
    }

    public void setMute(boolean muted) {
    }
}
