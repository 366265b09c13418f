/*
 * Wraps a child BaseVideoPreviewFragment, looked up by tag from this fragment's own layout, and
 * forwards playback, seeking, audio, filter and render calls to it or to its video view. The child
 * reference is set in onViewCreated; four methods return early while it is null, and every other
 * forwarding method assumes the view has been created. A debug panel is added in debuggable builds
 * when VideoPreviewDebugFragment reports itself enabled.
 */
package com.template.edit.videoeditor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.template.edit.R;
import com.template.edit.videoeditor.listener.EditorMarker;
import com.template.edit.videoeditor.listener.PlaybackListener;
import com.template.util.BasicConfig;
import com.template.util.log.MLog;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.videorecord.SampleListener;
import com.zalsaza.filter.VideoFilter;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.svplayer.MediaPlayer;

public class VideoPreviewFragment extends VEBaseFragment implements EditorMarker {

    /**
     * Null until onViewCreated finds it, or if the layout holds no fragment with that tag.
     */
    private BaseVideoPreviewFragment basePreviewFragment;
    /**
     * Chooses forceStart over start in start(); false by default.
     */
    private boolean standalone;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_video_preview_fragment, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        basePreviewFragment = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("base_video_preview_fragment");

        if (BasicConfig.getInstance().isDebuggable() && VideoPreviewDebugFragment.enabled()) {
            // Uses the activity's fragment manager, so the debug view id is looked up in the
            // activity's hierarchy; commitAllowingStateLoss lets the commit go through even after
            // state has been saved.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.debug_view, VideoPreviewDebugFragment.newInstance());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void setLayoutMode2(int layoutMode) {
        basePreviewFragment.getVideoView().setLayoutMode(layoutMode);
    }

    public void setVideoPath(String videoPath) {
        // Null or empty paths are logged and ignored, leaving the current video unchanged.
        if (TextUtils.isEmpty(videoPath)) {
            MLog.w("VideoPreviewFragment", "videoPath is empty");
            return;
        }

        MLog.info("VideoPreviewFragment", "videoPath : " + videoPath);
        basePreviewFragment.setVideoPath(videoPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the child's playback once this fragment is destroyed.
        basePreviewFragment.stop();
    }
    /**
     * A standalone preview, on its own screen, plays as soon as it is started; one inside the
     * editor waits for the user's first tap.
     */
    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public void start() {
        if (standalone) {
            basePreviewFragment.forceStart();
        } else {
            basePreviewFragment.start();
        }
    }

    public void resume() {
        basePreviewFragment.resume();
    }

    public void pause() {
        basePreviewFragment.pause();
    }

    public void stop() {
        basePreviewFragment.stop();
    }

    public int getCurrentPosition() {
        // Position comes from the video view, while duration comes from the child fragment.
        return basePreviewFragment.getVideoView().getCurrentVideoPostion();
    }

    public int getDuration() {
        return basePreviewFragment.getDuration();
    }


    public void setMute(boolean isMute) {
        basePreviewFragment.setMute(isMute);
    }

    public void setEditable(boolean editable) {
        basePreviewFragment.getVideoView().setEditable(editable);
    }

    public void setPrepareOnLoad(boolean prepareOnLoad) {
        basePreviewFragment.getVideoView().setPrepareOnLoad(prepareOnLoad);
    }

    /**
     * Playback loops once it passes durationMs.
     */
    public void setDurationMs(long durationMs) {
        basePreviewFragment.setLoopDuration(durationMs);
    }

    public void seekToMs(long timeMs) {
        // Passes the long through unchanged; seekTo below casts to int first.
        basePreviewFragment.seekTo(timeMs);
    }

    public void seekTo(long seekTo) {
        // The cast to int wraps values above Integer.MAX_VALUE.
        basePreviewFragment.seekTo((int) seekTo);
    }

    public boolean isPlaying() {
        return basePreviewFragment.isPlaying();
    }

    public PlayerFilterSessionWrapper getGpuFilter() {
        return basePreviewFragment.getPlayerFilterSession();
    }

    public void addPreviewListener(PlaybackListener playbackListener) {
        basePreviewFragment.addPlayerListener(playbackListener);
    }

    public void removePreviewListener(PlaybackListener playerListener){
        basePreviewFragment.removePlayerListener(playerListener);
    }

    public void startRepeatRender() {
        // The same call a standalone start() makes, regardless of the standalone flag.
        basePreviewFragment.forceStart();
    }

    public void refreshRender() {
        // Uses the child's forceResume rather than the plain resume.
        basePreviewFragment.forceResume();
    }

    public void stopRepeatRender() {
        basePreviewFragment.stopRepeatRender();
    }

    public int addAudioFileToPlay(String filePath, long beginTimeMS, long endTimeMS, boolean loop, long startPlayPos) {
        return basePreviewFragment.addAudioFileToPlay(filePath, beginTimeMS, endTimeMS, loop, startPlayPos);
    }

    public void disableMagicAudioCache() {
        basePreviewFragment.disableMagicAudioCache();
    }

    public void removeAudio(int audioID, boolean isFade) {
        basePreviewFragment.removeAudio(audioID, isFade);
    }

    public void setAudioVolume(int volume, float rightVolume) {
        basePreviewFragment.setAudioVolume(volume, rightVolume);
    }

    public String getAudioFilePath() {
        return basePreviewFragment.getAudioFilePath();
    }

    public VideoFilter getVideoFilter() {
        return basePreviewFragment.getVideoFilter();
    }

    public void setVideoFilter(VideoFilter filter) {
        basePreviewFragment.setVideoFilter(filter);
    }


    public void setMediaInfoRequireListener(SampleListener mediaInfoRequireListener) {
        basePreviewFragment.getVideoView().setMediaInfoRequireListener(mediaInfoRequireListener);
    }

    public void setCover(String cover) {
        basePreviewFragment.setCover(cover);
    }



    /**
     * 设置是否开启实时音频频谱计算功能
     *
     * @param open 是否开启
     */
    public void enableAudioFrequencyCalculate(boolean open) {
        // One of the four methods that do nothing before the child is found.
        if (null == basePreviewFragment) {
            return;
        }
        basePreviewFragment.enableAudioFrequencyCalculate(open);
    }

    /**
     * 设置循环播放
     *
     * @param isLooping 是否循环播放
     */
    public void setLooping(boolean isLooping) {
        if (null == basePreviewFragment) {
            return;
        }
        basePreviewFragment.setLoopPlay(isLooping);
    }

    /**
     * 获取音频频率数据
     *
     * @param outFrequencyData 输出音频频率数据
     * @return 未初始化时返回 Integer.MIN_VALUE
     */
    public int audioFrequencyData(float[] outFrequencyData, int expectArrayLength) {
        if (null == basePreviewFragment) {
            return Integer.MIN_VALUE;
        }
        return basePreviewFragment.audioFrequencyData(outFrequencyData, expectArrayLength);
    }
    /**
     * 设置错误监听
     *
     * @param onErrorListener 错误监听
     */
    public void setOnErrorListener( MediaPlayer.OnErrorListener onErrorListener) {
        if (null == basePreviewFragment) {
            return;
        }
        basePreviewFragment.setOnErrorListener(onErrorListener);
    }

    public BaseVideoView getVideoView(){
        return basePreviewFragment.getVideoView();
    }
}
