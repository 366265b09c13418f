package com.zalsaza.svplayer;

import android.os.Message;

/**
 * Stand-in for the engine's video player (a native decoder and GL renderer, which are not
 * rebuilt here): the listener types its views hand their events through; it plays nothing.
 */
public class MediaPlayer {
    public interface OnErrorListener {
        boolean onError(MediaPlayer player, int what, int extra);
    }

    public interface OnRenderStartListener {
        void onRenderStart(MediaPlayer player);
    }

    /**
     * Playback messages: what -1 error, 5 buffering update ... as the views read them.
     */
    public interface MediaPlayerListener {
        void notify(Message msg);
    }
}
