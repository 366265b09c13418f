package com.zalsaza.api.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalsaza.api.transcode.FaceMeshAvatarCallBack;
import com.zalsaza.api.transcode.MediaInfo;
import com.zalsaza.api.transcode.MediaProbe;
import com.zalsaza.api.videorecord.SampleListener;
import com.zalsaza.filter.VideoFilter;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.svplayer.MediaPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the engine's video view (a GL surface over the native player, which is not
 * rebuilt here): it keeps the video, its probed duration, the play state, the added audio
 * tracks, the filter session and the listeners; it decodes and draws nothing, so no render
 * start is reported.
 */
public class BaseVideoView extends View {
    private final PlayerFilterSessionWrapper mFilterSession = new PlayerFilterSessionWrapper();
    private final Map<Integer, String> mAudioFiles = new LinkedHashMap<>();
    private final Map<Integer, Float> mAudioVolumes = new LinkedHashMap<>();
    private int mNextAudioId = 1;
    private String mVideoPath;
    private int mDurationMs;
    private int mPositionMs;
    private boolean mPlaying;
    private VideoFilter mVideoFilter;
    private MediaPlayer.OnErrorListener mErrorListener;
    private MediaPlayer.OnRenderStartListener mRenderStartListener;
    private MediaPlayer.MediaPlayerListener mPlayerListener;
    private FaceMeshAvatarCallBack mPlayEndCallback;
    private SampleListener mSampleListener;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
        MediaInfo info = MediaProbe.getMediaInfo(path, true);
        mDurationMs = info == null ? 0 : (int) (info.duration * 1000);
        mPositionMs = 0;
    }

    public boolean supportAdaptivePlayback(String path) {
        return false;
    }

    public void start() {
        mPlaying = true;
    }

    public void pause() {
        mPlaying = false;
    }

    public void stopPlayback() {
        mPlaying = false;
        mPositionMs = 0;
    }

    public void stopRepeatRender() {
    }

    public void seekTo(int positionMs) {
        mPositionMs = Math.max(0, Math.min(positionMs, mDurationMs));
    }

    public int getCurrentVideoPostion() {
        return mPositionMs;
    }

    public int getDuration() {
        return mDurationMs;
    }

    public PlayerFilterSessionWrapper getPlayerFilterSessionWrapper() {
        return mFilterSession;
    }

    public void setVFilters(VideoFilter filter) {
        mVideoFilter = filter;
    }

    public int addAudioFileToPlay(String path, long startMs, long endMs, boolean loop, long timelineMs) {
        int id = mNextAudioId++;
        mAudioFiles.put(id, path);
        return id;
    }

    public void removeAudio(int id) {
        mAudioFiles.remove(id);
        mAudioVolumes.remove(id);
    }

    public void removeAudio(int id, boolean force) {
        removeAudio(id);
    }

    public void setAudioVolume(int id, float volume) {
        if (mAudioFiles.containsKey(id)) {
            mAudioVolumes.put(id, volume);
        }
    }

    /**
     * The last added audio track, or null.
     */
    public String getAudioFilePath() {
        String last = null;
        for (String path : mAudioFiles.values()) {
            last = path;
        }
        return last;
    }

    public void disableMagicAudioCache() {
    }

    public void enableAudioFrequencyCalculate(boolean enable) {
    }

    /**
     * Nothing plays, so the spectrum is silent.
     */
    public int audioFrequencyData(float[] dest, int count) {
        int n = Math.min(count, dest.length);
        for (int i = 0; i < n; i++) {
            dest[i] = 0f;
        }
        return n;
    }

    public void setAVSyncBehavior(int behavior) {
    }

    public void enableRotate(boolean enable) {
    }

    public void setRotateDirection(boolean clockwise) {
    }

    public void setBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setLayoutMode(int layoutMode) {
    }

    public void setMute(boolean mute) {
    }

    public void setPrepareOnLoad(boolean prepareOnLoad) {
    }

    /**
     * Whether touches edit the effect's elements drawn over the video.
     */
    public void setEditable(boolean editable) {
    }

    public void setOFModelPath(String path) {
    }

    public void takeScreenShot(PictureCallback callback) {
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnRenderStartListener(MediaPlayer.OnRenderStartListener listener) {
        mRenderStartListener = listener;
    }

    public void setMediaPlayerListener(MediaPlayer.MediaPlayerListener listener) {
        mPlayerListener = listener;
    }

    public void setFaceMeshAvatarCallBack(FaceMeshAvatarCallBack callback) {
        mPlayEndCallback = callback;
    }

    /**
     * Asked for the extra info (music spectrum) of each frame made; no frame is made here.
     */
    public void setMediaInfoRequireListener(SampleListener listener) {
        mSampleListener = listener;
    }
}
