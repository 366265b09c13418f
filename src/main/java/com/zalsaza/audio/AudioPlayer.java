/*
 * Base for an id-tagged player that renders audio bytes at presentation timestamps; subclasses
 * supply readiness, rendering, seek, stop and release, volume starts at 1.0, and the other hooks
 * do nothing.
 */
package com.zalsaza.audio;

public abstract class AudioPlayer {
    int mID;
    float volume = 1.0f;
    public AudioPlayer(int mID){
        this.mID = mID;
    }
    public int id() { return mID; }

    public void setVolume(float volume){
        this.volume = volume;
    }

    public float getVolume() { return volume; }

    public abstract boolean isReadyAt(long pts);

    public void onStart() { }

    public abstract int render(byte[] data, int size, long pts);

    public boolean post(long duration) { return false; }

    public void onPauseChanged(boolean pause) {}

    public abstract void seek(long pts);

    public abstract void stop(long pts);

    public abstract void release();
}
