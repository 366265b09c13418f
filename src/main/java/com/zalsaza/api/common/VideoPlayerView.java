/*
 * View contract that joins surface lifecycle callbacks and playback callbacks with an init step.
 */
package com.zalsaza.api.common;

import android.content.Context;
import android.view.SurfaceHolder;

public interface VideoPlayerView extends SurfaceHolder.Callback, PlaybackListener {
    void initVideoView(Context context);
}
