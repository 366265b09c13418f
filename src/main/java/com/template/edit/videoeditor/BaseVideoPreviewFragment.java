/*
 * Wraps a BaseVideoView in a preview with a cover image and a play/pause overlay, driven by
 * fragment arguments, user taps and lifecycle callbacks. onActivityCreated reads the arguments,
 * sets the path, filter, cover, layout mode and sync behavior, then calls start(), which does
 * nothing until the user has tapped once. Player messages and render-start events come in through
 * listeners installed in setVideoPath. They are routed into updatePlaybackState, which keeps the
 * playing flag, the controls and the registered PlaybackListeners in step. While the flag is set,
 * a self-reposting runnable reports progress about every 30 ms and enforces the optional loop
 * duration. onPause records a pending resume, and onResume carries it out unless the last pause
 * came from a tap.
 */
package com.template.edit.videoeditor;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.listener.PlaybackListener;
import com.template.edit.videoeditor.widget.VePlayButton;
import com.template.util.image.IImageService;
import com.template.util.log.MLog;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.common.PictureCallback;
import com.zalsaza.api.transcode.FaceMeshAvatarCallBack;
import com.zalsaza.filter.VideoFilter;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.svplayer.MediaPlayer;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.core.axis.Axis;

public class BaseVideoPreviewFragment extends VEBaseFragment implements View.OnClickListener {

    private static final String TAG = "BaseVideoPreviewFragment";

    // 透明白色背景
    private static final int DEFAULT_BACKGROUND = 0x00FFFFFF;

    /**
     * Activity-scoped model fetched in onActivityCreated; its render-started value is set to true
     * shortly after the first frame renders.
     */
    private MaterialEditModel editModel;
    private BaseVideoView videoView;
    private ImageView coverView;
    private FrameLayout rootLayout;
    private View operatorContainer;
    private VePlayButton playButton;
    private TextView startTips;

    /**
     * Backs isPlaying(); it changes only through updatePlaybackState, except on the play-error
     * message, which clears it directly before posting the state update.
     */
    private AtomicBoolean playing = new AtomicBoolean(false);
    private String mVideoPath = "";
    /**
     * Receives prepared, start, resume, pause, progress and end events; going from empty to
     * non-empty restarts the progress loop, and becoming empty cancels it.
     */
    private List<PlaybackListener> playerListeners = new LinkedList<>();
    /**
     * Read once in onViewCreated; later calls to setRotateEnabled push the new value to an
     * existing view.
     */
    private boolean rotateEnabled = true; //是否开启屏幕旋转
    /**
     * Set by the first tap on the video, cover or overlay; until then start() and resume() return
     * at once, and the start tip is shown whenever playback is paused.
     */
    private boolean userInteracted = false;
    private VideoFilter mVideoFilter;

    /**
     * When true, completion starts the view again instead of pausing, and the progress loop may
     * rewind at loopDuration.
     */
    private boolean loopPlay;
    /**
     * Position at which the progress loop rewinds to 0; any value of 0 or less, including the
     * default -1, disables it.
     */
    private long loopDuration = -1;
    /**
     * Set when onPause interrupted active playback, so that the next onResume calls forceResume
     * exactly once.
     */
    private boolean resumePending;
    /**
     * Set when a tap paused playback; forceResume then skips restarting and clears it, so a
     * lifecycle resume does not undo the user's pause.
     */
    private boolean pausedByClick = false;

    /**
     * Polls position and duration and forwards them to each listener; it stops re-posting itself
     * on the first tick that finds the playing flag false.
     */
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isPlaying()) {
                MLog.info(TAG,"onProgress but not playing");
                return;
            }

            int pos = videoView.getCurrentVideoPostion();
            int duration = videoView.getDuration();
            for (PlaybackListener listener : playerListeners) {
                listener.onProgress(pos, duration);
            }

            //循环播放
            if(loopPlay && loopDuration > 0 && pos >= loopDuration){
                // With loopDuration 5000 and a tick reading pos 5020, the view is paused, rewound
                // to 0 and started again; because ticks are about 30 ms apart, the cut can
                // overshoot the limit by roughly one interval.
                videoView.pause();
                videoView.seekTo(0);
                videoView.start();
            }

            // Re-posts itself; the loop is cancelled by onPause, onDestroy, removePlayerListener
            // when the list empties, and restartProgressUpdates before it posts again.
            getHandler().postDelayed(this, 30);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_base_video_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.preview_video);
        // Rotation is configured only if enabled at view creation; setRotateEnabled later toggles
        // enableRotate but does not set the rotate direction.
        if(rotateEnabled) {
            videoView.enableRotate(rotateEnabled);
            videoView.setRotateDirection(true);
        }
        videoView.setBackGroundColor(DEFAULT_BACKGROUND);
        coverView = view.findViewById(R.id.preview_cover);
        // The inflated layout's root must be a FrameLayout, or this cast throws.
        rootLayout = (FrameLayout) view;
        operatorContainer = view.findViewById(R.id.operator_container);
        playButton = view.findViewById(R.id.start);
        startTips = view.findViewById(R.id.start_tips);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so fragments of the same activity get the same model instance.
        if(getActivity() != null) editModel = ViewModelProviders.of(getActivity()).get(MaterialEditModel.class);
        int background = DEFAULT_BACKGROUND;
        Bundle args = getArguments();
        // Without arguments nothing is loaded or started; only the background, click handlers and
        // end callback are set up.
        if (args != null) {
            background = args.getInt("data_init_video_background", DEFAULT_BACKGROUND);
            String path = args.getString("data_init_video_path");
            setVideoPath(path);

            String music = args.getString("data_init_music_path");
            // A filter is created here whether or not a music path is supplied; the rates and
            // start time fall back to 0 when their keys are absent, as Bundle does.
            VideoFilter videoFilter = new VideoFilter(getContext());
            videoFilter.setBackgroundMusic(music, args.getFloat("data_init_video_rate"),
                    args.getFloat("data_init_music_rate"),
                    args.getInt("data_init_music_start_time"));
            setVideoFilter(videoFilter);

            String cover = args.getString("data_init_cover_path");
            setCover(cover);

            // Layout mode falls back to 1 when its key is missing, while the sync behavior falls
            // back to 0 through Bundle.getInt.
            setLayoutMode(args.getInt("data_init_music_layout_mode", 1));
            setAVSyncBehavior(args.getInt("DATA_INIT_VIDEO_BEHAVIOR"));

            // On a fresh fragment userInteracted is false, so this call returns immediately and
            // the cover stays visible until the user taps.
            start();
        }

        // Runs after the argument block, so the chosen color overrides the default set in
        // onViewCreated.
        videoView.setBackGroundColor(background);
        coverView.setBackgroundColor(background);

        videoView.setOnClickListener(this);
         // Each end-of-play callback from the view is broadcast to every listener as onPlayEnd.
         videoView.setFaceMeshAvatarCallBack(new FaceMeshAvatarCallBack() {
            @Override
            public void onPlayEnd() {
                for (PlaybackListener listener : playerListeners) {
                    listener.onPlayEnd();
                }
            }
        });

        coverView.setOnClickListener(this);
        operatorContainer.setOnClickListener(this);
    }

    /**
     * Playing hides the overlay; paused shows it, with the start tip visible only before the first
     * tap.
     */
    private void updatePlayControls(boolean playing) {
        if (playing) {
            playButton.play();
            operatorContainer.setVisibility(View.INVISIBLE);
        } else {
            playButton.pause();
            operatorContainer.setVisibility(View.VISIBLE);
            if (userInteracted) {
                startTips.setVisibility(View.INVISIBLE);
            } else {
                startTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置视频封面
     *
     * @param imageUrl img url
     */
    public void setCover(String imageUrl) {
        // Null, empty or blank URLs return early and leave the current cover untouched.
        if (imageUrl == null || imageUrl.trim().isEmpty()) {
            return;
        }
        Axis.Companion.getService(IImageService.class).loadUrl(imageUrl, coverView,-1);
    }

    /**
     * 设置视频封面
     *
     * @param coverBitmap 封面图
     */
    public void setCoverBitmap(Bitmap coverBitmap){
        // Does nothing before the view exists; the bitmap must be non-null because its width and
        // height are read.
        if(null == coverView){
            return;
        }

        if((coverBitmap.getWidth()) > (coverBitmap.getHeight())){
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        else{
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        coverView.setImageBitmap(coverBitmap);
    }

    public void takeScreenShot(PictureCallback pictureCallback) {
        videoView.takeScreenShot(pictureCallback);
    }

    public void setLayoutMode(int layoutMode) {
        videoView.setLayoutMode(layoutMode);
    }

    public void setVideoPath(String videoPath) {
        // Null or empty paths are logged and ignored, leaving the previous path, listeners and
        // cover as they were.
        if (TextUtils.isEmpty(videoPath)) {
            MLog.error(TAG, "setVideoPath videoPath is empty", "");
            return;
        }

        // Looks for a model/of_face directory beside the video: for /data/t/video.mp4 it checks
        // /data/t/model/of_face and hands that path to the view only if it exists.
        File modelFile = new File(new File(videoPath).getParent() +
                File.separator + "model" + File.separator + "of_face");
        if (modelFile.exists()) {
            videoView.setOFModelPath(modelFile.getPath());
        }

        videoView.setVideoPath(videoPath);
        mVideoPath = videoPath;

        // Both listeners are reinstalled on every accepted path and detached in onDestroy.
        videoView.setMediaPlayerListener(msg -> handleMediaMessage(msg));

        videoView.setOnRenderStartListener(mp -> onRenderStart(mp));

        // Keeps the cover up while not playing; onRenderStart hides it once the first frame is
        // drawn.
        if (!playing.get()) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Of the player status codes, only error, prepared and completed change state or notify
     * listeners; the others are only logged under the names shown.
     */
    private void handleMediaMessage(Message msg) {
        switch (msg.what) {
            case -1:
                MLog.info(TAG,"MediaPlayerListener.MSG_PLAY_ERROR");
                // The flag is cleared right away, and the control and listener update is posted
                // through getHandler() instead of being run inside this callback.
                if (playing.get()) {
                    playing.set(false);
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlaybackState(false);
                    }
                });
                break;
            case 1:
                MLog.info(TAG,"MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                break;
            case 2:
                MLog.info(TAG,"MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                break;
            case 3:
                MLog.info(TAG,"MediaPlayerListener.MSG_PLAY_PREPARED");
                for (PlaybackListener listener : playerListeners) {
                    listener.onPrepared();
                }
                break;
            case 7:
                MLog.info(TAG,"MediaPlayerListener.MSG_PLAY_PLAYING");
                break;
            case 4:
                MLog.info(TAG,"MediaPlayerListener.MSG_PLAY_COMPLETED");
                // The loop is restarted first; if looping, progress continues after the restart,
                // and otherwise the next tick sees the cleared flag and stops.
                restartProgressUpdates();
                // Completion matters only if playback was marked active: loop mode calls start()
                // on the view again, otherwise the state flips to paused and listeners get
                // onPlayPause.
                if (playing.get()) {
                    if(loopPlay){
                        videoView.start();
                    } else {
                        updatePlaybackState(false);
                    }
                }
                break;
            case 6:
                MLog.info(TAG,"MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                break;
            case 5:
                MLog.info(TAG,"MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                break;
        }
    }

    private void onRenderStart(MediaPlayer mp) {
        MLog.info(TAG,"onRenderStart");
        // Listeners hear onPlayStart immediately, while the cover is hidden and its drawable
        // released 80 ms later, followed by setting the model's render-started value.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coverView.setVisibility(View.INVISIBLE);
                coverView.setImageDrawable(null);
                editModel.getRenderStarted().setValue(true);
            }
        }, 80);
        for (PlaybackListener listener : playerListeners){
            listener.onPlayStart();
        }
    }

    /**
     * Stores the flag and updates the controls, then fires onPlayResume with a fresh progress loop
     * when playing, or onPlayPause when not. It never touches the video view, so callers must
     * start or pause the view themselves.
     */
    private void updatePlaybackState(boolean playing) {
        this.playing.set(playing);
        updatePlayControls(playing);
        if (playing) {
            for (PlaybackListener listener : playerListeners) {
                listener.onPlayResume();
            }
            restartProgressUpdates();
        } else {
            for (PlaybackListener listener : playerListeners) {
                listener.onPlayPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.info(TAG, "onResume %s", resumePending);
        // Resumes only playback that onPause interrupted; forceResume ignores userInteracted but
        // respects pausedByClick.
        if(resumePending) {
            forceResume();
            resumePending = false;
        }
        // If playback is marked playing while the cover is still shown, the cover is hidden and
        // its image released.
        if (playing.get() && coverView.getVisibility() == View.VISIBLE) {
            coverView.setVisibility(View.INVISIBLE);
            coverView.setImageDrawable(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.info(TAG, "onPause %s", playing);
        // pause() clears the playing flag, so resumePending is the only record that playback was
        // active.
        if (isPlaying()) {
            resumePending = true;
            pause();
        }
        // Drops every pending callback on the handler, including the progress loop and any delayed
        // cover-hide from onRenderStart.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MLog.info(TAG, "onDestroy");
        if(progressRunnable != null) {
            getHandler().removeCallbacks(progressRunnable);
        }
        // The view may be null here if it was never created; listeners are detached after playback
        // is stopped.
        if(videoView != null) {
            videoView.stopPlayback();
            videoView.setOnRenderStartListener(null);
            videoView.setMediaPlayerListener(null);
        }
        if(coverView != null) {
            coverView.setImageBitmap(null);
        }
        getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Rewinds and plays regardless of userInteracted, unlike start().
     */
    public void forceStart() {
        MLog.info(TAG,"forceStart");
        coverView.setVisibility(View.INVISIBLE);
        videoView.seekTo(0);
        videoView.start();
        updatePlaybackState(true);
    }

    /**
     * Rewinds to 0 and plays, but only once the user has tapped at least once; before that it is a
     * no-op.
     */
    public void start() {

        if (!userInteracted) {
            return;
        }
        coverView.setVisibility(View.INVISIBLE);

        MLog.info(TAG,"start");
        videoView.seekTo(0);
        videoView.start();
        updatePlaybackState(true);
    }

    /**
     * Continues from the current position without seeking; if the view throws, the exception is
     * printed and the playing state is left unchanged.
     */
    public void resume() {

        if (!userInteracted) {
            return;
        }

        coverView.setVisibility(View.INVISIBLE);

        MLog.info(TAG,"resume");
        try{
            videoView.start();
            updatePlaybackState(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lifecycle resume: playback is skipped when the last pause came from a tap, and that mark is
     * cleared either way, so the following resume proceeds.
     */
    public void forceResume() {
        MLog.info(TAG,"forceResume");
        try{
            if (!pausedByClick) {
                videoView.start();
                updatePlaybackState(true);
            }

            pausedByClick = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void pause() {
        MLog.info(TAG,"pause");
        videoView.pause();
        updatePlaybackState(false);
    }

    /**
     * After pause() the flag is false, so the cover is shown again over the paused frame.
     */
    public void stop() {
        MLog.info(TAG,"stop");
        pause();
        if (!playing.get()) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses only the view; the flag, controls and listeners are not updated, so isPlaying() still
     * returns true and progress ticks keep firing.
     */
    public void pauseVideoOnly() {
        videoView.pause();
    }

    public void showCover() {
        coverView.setVisibility(View.VISIBLE);
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public int getDuration() {
        MLog.info(TAG,"getDuration");
        return videoView.getDuration();
    }

    /**
     * 设置是否开启屏幕旋转功能
     */
    public void setRotateEnabled(boolean enabled){
        MLog.info(TAG,"setRotateEnabled:"+enabled);
        this.rotateEnabled = enabled;
        if(videoView != null) {
            videoView.enableRotate(rotateEnabled);
        }
    }

    /**
     * @param loop
     * @description 设置是否循环播放
     */
    public void setLoopPlay(boolean loop){
        MLog.info(TAG,"setLoopPlay loop:"+loop);
        loopPlay = loop;
    }

    /**
     * @param duration ms
     * @description 当播放时间大于设定值时循环播放
     */
    public void setLoopDuration(long duration){
        MLog.info(TAG,"setLoopDuration duration:"+duration);
        this.loopDuration = duration;
    }

    public void setMute(boolean mute) {
        videoView.setMute(mute);
    }

    public void setAVSyncBehavior(int avSyncBehavior) {
        MLog.info(TAG,"setAVSyncBehavior");
        videoView.setAVSyncBehavior(avSyncBehavior);
    }

    /**
     * Narrowed to int for the view; values above Integer.MAX_VALUE wrap around.
     */
    public void seekTo(long time){
        MLog.info(TAG,"seekTo time:"+time);
        videoView.seekTo(((int) time));
    }

    public boolean isPlaying() {
        return playing.get();
    }

    public PlayerFilterSessionWrapper getPlayerFilterSession() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    /**
     * Null is ignored, but duplicates are appended, so a listener added twice is called twice; the
     * first listener restarts the loop even when paused, where the first tick simply returns.
     */
    public void addPlayerListener(PlaybackListener playerListener) {
        if (playerListener == null) {
            return;
        }

        boolean needResume = playerListeners.isEmpty();
        playerListeners.add(playerListener);
        if (needResume) {
            restartProgressUpdates();
        }
    }

    /**
     * Removes one occurrence; once none remain the loop is cancelled even during playback, until a
     * listener is added or playback state is set to playing again.
     */
    public void removePlayerListener(PlaybackListener playerListener) {
        playerListeners.remove(playerListener);
        if (playerListeners.isEmpty()) {
            getHandler().removeCallbacks(progressRunnable);
        }
    }

    public void stopRepeatRender() {
        MLog.info(TAG,"stopRepeatRender");
        videoView.stopRepeatRender();
    }
    public int addAudioFileToPlay(String filePath, long start, long end, boolean loop, long duration){
        return videoView.addAudioFileToPlay(filePath,start,end,loop,duration);
    }

    public void disableMagicAudioCache() {
        videoView.disableMagicAudioCache();
    }

    public void removeAudio(int id){
        videoView.removeAudio(id);
    }

    public void removeAudio(int id, boolean force){
        videoView.removeAudio(id,force);
    }

    public void setAudioVolume(int id, float volume){
        videoView.setAudioVolume(id,volume);
    }

    public String getAudioFilePath() {
        return videoView.getAudioFilePath();
    }

    /**
     * Removes any queued tick before posting a new one 30 ms out, so repeated calls never leave
     * two loops running.
     */
    private void restartProgressUpdates() {
        getHandler().removeCallbacks(progressRunnable);
        getHandler().postDelayed(progressRunnable, 30);
    }

    /**
     * The same instance goes to the view and is kept for getVideoFilter.
     */
    public void setVideoFilter(VideoFilter videoFilter) {
        videoView.setVFilters(videoFilter);
        mVideoFilter = videoFilter;
    }

    public VideoFilter getVideoFilter() {
        return mVideoFilter;
    }

    /**
     * 是否开启音频频谱数据的计算
     * @param enable 是否开启
     */
    public void enableAudioFrequencyCalculate(boolean enable) {
        if(videoView != null) {
            videoView.enableAudioFrequencyCalculate(enable);
        }
    }

    /**
     * 获取音频频谱数据
     * @param destArray 用于计算的目标数组
     * @param channelNum 通道数
     * @return 没有播放视图时返回 Integer.MIN_VALUE
     */
    public int audioFrequencyData(float[] destArray, int channelNum) {
        if(videoView != null) {
            return videoView.audioFrequencyData(destArray, channelNum);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * 设置视频播放出错监听
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if(videoView != null) {
            videoView.setOnErrorListener(onErrorListener);
        }
    }

    /**
     * A tap on the video, cover or overlay marks interaction and toggles playback; pausedByClick
     * records which way it went, so lifecycle resumes respect a user pause.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview_video || id == R.id.preview_cover || id == R.id.operator_container) {
            userInteracted = true;
            if (isPlaying()) {
                MLog.info(TAG,"Click to Pause");
                pausedByClick = true;
                pause();
            } else {
                MLog.info(TAG,"Click to Resume");
                pausedByClick = false;
                resume();
            }
        }
    }
}
