/*
 * Produces no audio and only tracks a time window: post is true for a nonzero volume while the pts
 * lies in [startMs, endMs).
 */
package com.zalsaza.audio;

public class RangeAudioPlayer extends AudioPlayer {
    private long startMs = 0;
    private long endMs = 60000L;
    private boolean stopped;

    public RangeAudioPlayer(int bufferSize) {
        super(bufferSize);
    }

    @Override
    public boolean isReadyAt(long time) {
        return true;
    }

    @Override
    public int render(byte[] pcm, int mixLen, long audioPts) {
        return 0;
    }

    @Override
    public void release() {
    }

    public void start(long audioPts) {
        // Restarting after a stop removes the end limit; before the first stop the end stays at
        // its initial 60000.
        startMs = audioPts;
        if (stopped) {
            endMs = Long.MAX_VALUE;
        }
        stopped = false;
    }

    @Override
    public void seek(long audioPts) {
    }

    @Override
    public void stop(long audioPts) {
        if (stopped) {
            return;
        }
        endMs = audioPts;
        stopped = true;
    }

    @Override
    public boolean post(long audioPts) {
        return (Float.compare(volume, 0) != 0 && audioPts >= startMs && audioPts < endMs);
    }

}
