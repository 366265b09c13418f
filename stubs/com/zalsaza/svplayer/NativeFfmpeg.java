package com.zalsaza.svplayer;

/**
 * Stand-in for the engine's native ffmpeg decoder binding (no registry serves it): the callback
 * through which it reports the decoded frame format.
 */
public class NativeFfmpeg {
    public interface Callback {
        void onFormatChanged(MediaInfo info);
    }
}
