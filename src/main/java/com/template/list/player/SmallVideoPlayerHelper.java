/*
 * Thin facade that owns one SmallVideoPlayer and forwards calls to it. initVideoPlayer must run
 * before attachVideoPlayer, play, clearRender or getPlayingUrl, because those use the player
 * without a null check; the other forwarding methods skip the call when no player exists.
 */
package com.template.list.player;

import android.content.Context;
import android.view.TextureView;

import com.template.util.StringUtil;
import com.template.util.log.MLog;
import com.template.util.share.VideoBasicInfoDto;

import java.util.HashMap;
import java.util.Map;

public class SmallVideoPlayerHelper {
    protected SmallVideoPlayer player;
    /**
     * Set to false by attachVideoPlayer; nothing here sets it back to true.
     */
    private boolean isDetached = true;
    private boolean isAttachPending = true;
    private Map<Long, String> urlCache = new HashMap<>();

    public SmallVideoPlayer getSmallVideoPlayer() {
        return player;
    }

    public void initVideoPlayer(final Context context, final PlayerCallback listener) {
        MLog.info(TAG, "initVideoPlayer");
        player = new SmallVideoPlayer(context);

        player.setListener(listener);
    }

    public void attachVideoPlayer() {
        MLog.info(TAG, "attachVideoPlayer isDetach=" + this.isDetached);
        player.attachPlayer(true);
        this.isDetached = false;
    }


    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public TextureView getTextureView() {
        if (player != null) {
            return player.getPlayerView();
        }
        return null;
    }

    public void pausePlayer() {
        if (player != null) {
            MLog.info(TAG, "pausePlayer  :" + player.getPlayerUID());
            player.pausePlayer();
        }
    }

    public void stopPlayer() {
        if (player != null) {
            MLog.info(TAG, "stopPlayer  :" + player.getPlayerUID());
            player.stopPlayer();
        }
    }

    public void resumePlayer() {
        MLog.info(TAG, "resumePlayer");
        if (player != null) {
            MLog.info(TAG, "resumePlayer  :" + player.getPlayerUID());
            player.resumePlayer();
        }
    }

    /**
     * 切换视频资源并播放
     */
    public void switchAndPlay(VideoBasicInfoDto videoBasicInfoDto, final TextureView view, final PlayerCallback listener) {
        // Clears the old frame and stops playback before starting the new video, then cancels any
        // pending preparation for the URL the player now reports as playing.
        MLog.info(TAG, "switchAndPlay");
        clearRender();
        stopPlayer();
        play(videoBasicInfoDto);
        SmallVideoPrepareManager.instance.cancelPrepare(getPlayingUrl());
    }

    public void play(final VideoBasicInfoDto videoBasicInfoDto) {
        MLog.info(TAG, "play:" + player.getPlayerUID());
        // The info must not be null; an empty resUrl returns without playing.
        if (StringUtil.isEmpty(videoBasicInfoDto.resUrl)) {
            return;
        }
        player.play(videoBasicInfoDto);
    }

    public void clearRender() {
        MLog.info(TAG, "clearRender: " + this.player.getPlayerUID());
        if (player != null) {
            player.clearRender();
        }
    }

    public String getPlayingUrl() {
        return player.getPlayingUrl();
    }

    private static final String TAG = "SmallVideoPlayerHelper";
}
