/*
 * Declares the player events a listener receives: pause, resume, stop, completion, replay,
 * resource and title changes, progress and position updates, seek start, loaded video info, errors
 * and video size changes.
 */
package com.template.list.player;

import android.support.annotation.Nullable;

import com.template.util.share.VideoBasicInfoDto;

public interface PlayerCallback {

    void onPause();

    void onComplete();

    void onReplay();

    void onResourceChanged(long oldResId, String url);

    void onTitleChanged(String title);

    void onProgress(long current, long duration, long bufferPosition);

    void onSeekStart();

    /**
     * The annotation allows videoDto to be null, so implementations must handle a missing value.
     */
    void onVideoInfoLoaded(@Nullable VideoBasicInfoDto videoDto);

    void onPlayPositionUpdate(long pos, long dur);

    void onError(int code);

    void onVideoSizeChanged(int width, int height, int rotationDegrees);

    void onResume();

    void onStop();
}
