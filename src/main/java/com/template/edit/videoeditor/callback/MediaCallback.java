package com.template.edit.videoeditor.callback;

import com.template.edit.videoeditor.listener.PlaybackListener;

/**
 * What a screen that only shows a video hears of its playback: start and stop, the first frame
 * drawn, the face-mesh avatar loaded, and the progress. As a preview's PlaybackListener, a start
 * or resume is a start and a pause or the end is a stop.
 */
public interface MediaCallback extends PlaybackListener {

    void onStartPlay();

    void onStopPlay();

    void onRenderStart();

    void faceMeshAvatarLoaded();

    @Override
    default void onPlayStart() {
        onStartPlay();
    }

    @Override
    default void onPlayResume() {
        onStartPlay();
    }

    @Override
    default void onPlayPause() {
        onStopPlay();
    }

    @Override
    default void onPlayEnd() {
        onStopPlay();
    }
}
