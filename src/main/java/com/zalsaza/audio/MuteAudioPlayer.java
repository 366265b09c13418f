/*
 * Reads audio through its parent player but can silence the output, and posts only while playing
 * at a nonzero volume.
 */
package com.zalsaza.audio;

import java.util.Arrays;

public class MuteAudioPlayer extends FingerMagicAudioPlayer {
    private boolean muted = false;

    public MuteAudioPlayer(int bufferSize) {
        super(bufferSize);
    }

    @Override
    public int render(byte[] pcm, int mixLen, long audioPts) {
        int len = super.render(pcm, mixLen, audioPts);
        // When muted, the whole buffer is zeroed, not just the len bytes that were read.
        if(muted && len > 0) {
            Arrays.fill(pcm, (byte) 0);
        }
        return len;
    }

    @Override
    public boolean post(long audioPts) {
        return playState == PLAY_STATE.PLAY_STATE_PLAYING && Float.compare(volume,0) != 0;
    }

    @Override
    public void setMute(boolean muted) {
        this.muted = muted;
    }
}
