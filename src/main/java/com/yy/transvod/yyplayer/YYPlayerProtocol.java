/*
 * Contract of the player the app holds, plus a config holder and a factory. The factory's
 * createYYPlayer builds a VodPlayer from a context, an options bundle and a PlayerConfig, so every
 * player it returns is a VodPlayer. Playback is driven through playUrl, play, pausePlay, stopPlay
 * and releasePlayer. Results come back through the listeners given to setOnMessageWrapperListener
 * and setOnPlayerStatisticsListener.
 */
package com.yy.transvod.yyplayer;

import android.content.Context;
import android.os.Bundle;

import com.yy.transvod.api.IVideoRender;
import com.yy.transvod.api.VodPlayer;
import com.yy.transvod.download.CronetConfig;

/**
 * The player the app holds: plays a url into the view of getPlayerView and reports through the
 * message and statistics listeners.
 */
public interface YYPlayerProtocol {
    Object getPlayerView();

    int getPlayerUID();

    void playUrl(String url);

    void playUrl(String url, UrlOption urlOption);

    void play();

    void seekToTime(long time);

    void setNumberOfLoops(int nCount);

    void setOnMessageWrapperListener(OnMessageListenerWrapper w);

    void setOnPlayerStatisticsListener(OnPlayerStatisticsListener l);

    boolean initPlayerLog(String param1, String param2);

    long getTime();

    long getLength();

    boolean isPlaying();

    void pausePlay();

    void stopPlay();

    void releasePlayer();

    void setVolume(int volume);

    String getPlayingUrl();

    void setFullViewMode(boolean isFullViewMode);

    void setFullViewMode(boolean isFullViewMode, boolean isEnableRotation);

    void setFullViewMode(boolean isFullViewMode, boolean isEnableRotation, boolean isScreenLandscape);

    void setDisplayMode(int nMode);

    void setRotateMode(int nMode);

    void setOrientateMode(int nMode);

    void setClearColor(float r, float g, float b, float a);

    void setCacheTime(int nCache);

    String getMeta(int i);

    void clearRender();

    IVideoRender getVideoRender();

    boolean isSeeking();

    /**
     * The fields start as empty strings, a null Cronet config and a false texture-view flag;
     * callers overwrite what they need before passing the config to the factory.
     */
    class PlayerConfig {
        public String mGslbAppId = "";
        public String mDeviceId = "";
        public String mLocalize = "";
        public String mCacheDir = "";
        public CronetConfig mCronetConfig = null;
        public boolean mIsTextureView = false;
    }

    class Factory {
        /**
         * Builds a new VodPlayer on each call; no instance is cached or reused here.
         */
        public static YYPlayerProtocol createYYPlayer(Context context, Bundle options, PlayerConfig config) {
            return new VodPlayer(context, options, config);
        }
    }
}
