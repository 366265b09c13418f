package com.zalsaza.filter;

import android.content.Context;

/**
 * Stand-in for the engine's player/export filter (it mixes the background music, the magic
 * audio and the video's own sound in the native renderer, which no registry serves): it keeps
 * the sources and volumes it is given; nothing is mixed here.
 */
public class VideoFilter {
    private final Context mContext;
    private String mBackgroundMusicPath;
    private String mMagicAudioPath;
    private float mMusicVolume = 1.0f;
    private float mVideoVolume = 1.0f;
    private int mMusicStartMs;

    public VideoFilter(Context context) {
        mContext = context;
    }

    public void setBackgroundMusicPath(String path) {
        mBackgroundMusicPath = path;
    }

    public void setBackgroundMusic(String path, float videoVolume, float musicVolume, int startMs) {
        mBackgroundMusicPath = path;
        mVideoVolume = videoVolume;
        mMusicVolume = musicVolume;
        mMusicStartMs = startMs;
    }

    public void setMagicAudioPath(String path) {
        mMagicAudioPath = path;
    }

    public void setMusicVolume(float volume) {
        mMusicVolume = volume;
    }

    public void setVideoVolume(float volume) {
        mVideoVolume = volume;
    }
}
