/*
 * Plays one video preview in a fragment: a cover image shows while loading, the player's
 * TextureView goes into surfaceContainer, and a state view toggles play and pause. The factory
 * methods put options into the arguments, onCreate reads them into fields, onCreateView sizes the
 * layout, and onViewCreated loads the cover and starts playback through setUpMediaPlayer, which
 * creates the player lazily. Player messages reach messageListener, which hides the cover on the
 * first frame, moves the progress bar and posts the video's aspect ratio to the activity-scoped
 * ShareViewModel. The lifecycle methods resume, pause, stop and finally release the player.
 * firstFrameShown gates both isPlaying and the progress-bar layout.
 */
package com.template.share;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.template.share.listener.widget.MaterialVideoPlayrStateView;
import com.template.util.DensityUtils;
import com.template.util.JsonParser;
import com.template.util.MaterialMediaPlayerProtocol;
import com.template.util.NetworkUtil;
import com.template.util.StringUtil;
import com.template.util.hiido.HiidoManager;
import com.template.util.http.DiskCache;
import com.template.util.image.IImageService;
import com.template.util.log.MLog;
import com.template.util.pref.CommonPref;
import com.template.util.toast.NorToast;
import com.yy.transvod.api.VodMonitorMetric;
import com.yy.transvod.download.CronetConfig;
import com.yy.transvod.yyplayer.MsgParamsEventArgs;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.OnPlayerStatisticsListener;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.LocaleUtils;

/**
 * Registers itself as the click listener for the state view and the surface container, and exposes
 * play, pause and visibility queries through MaterialMediaPlayerProtocol.
 */
public class MaterialPreviewNewFragment extends Fragment implements TextureView.SurfaceTextureListener, View.OnClickListener, MaterialMediaPlayerProtocol {

    private static final String TAG = "MaterialPreviewNewFragment";
    /**
     * Argument keys written by the factory methods and read back in onCreate.
     */
    private static final String KEY_VIDEO_URL = "KEY_VIDEO_URL";
    private static final String KEY_PREVIEW_URL = "KEY_PREVIEW_URL";
    private static final String KEY_IS_RESULT = "KEY_IS_RESULT";
    private static final String KEY_NEW_PROGRESS_STYLE = "KEY_NEW_PROGRESS_STYLE";
    private static final String KEY_SHOW_PROGRESS = "KEY_SHOW_PROGRESS";
    private static final String KEY_CLEAR_COLOR = "KEY_CLEAR_COLOR";
    private static final String KEY_DIMENSION_RATIO = "KEY_DIMENSION_RATIO";
    protected MaterialVideoPlayrStateView stateView;
    protected ProgressBar loadingView;
    protected ViewGroup surfaceContainer;
    protected ImageView coverView;
    protected ProgressBar mProgressBar;
    private String videoUrl;
    private String previewUrl;
    /**
     * The defaults below stay in effect whenever the matching argument key is absent.
     */
    private boolean isResult = false;
    private boolean firstFrameShown = false;
    private boolean showProgress = true;
    private float progress = 0;
    private Boolean newProgressStyle = false;
    private int clearColor = Color.BLACK;
    /**
     * The layout is only changed when this differs from "5:6", so a "5:6" value keeps the layout's
     * own sizing.
     */
    private String dimensionRatio = "5:6";
    private ShareViewModel shareViewModel;
    private View rootView;
    /**
     * Bound to the main looper so the delayed hide task touches views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Leaves showProgress, clearColor and the ratio unset, so onCreate keeps their defaults: true,
     * Color.BLACK and "5:6".
     */
    public static MaterialPreviewNewFragment newInstance(String videoUrl, String coverImageUrl, boolean isResult, boolean newProgressStyle) {
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_URL, videoUrl);
        args.putString(KEY_PREVIEW_URL, coverImageUrl);
        args.putBoolean(KEY_IS_RESULT, isResult);
        args.putBoolean(KEY_NEW_PROGRESS_STYLE, newProgressStyle);
        MaterialPreviewNewFragment fragment = new MaterialPreviewNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any clearColor other than Color.BLACK makes initPlayer paint the root and the player clear
     * color white, not the given color.
     */
    public static MaterialPreviewNewFragment newInstanceWithProgress(String videoUrl, String coverImageUrl, boolean isResult, boolean newProgressStyle, boolean showProgress, int clearColor) {
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_URL, videoUrl);
        args.putString(KEY_PREVIEW_URL, coverImageUrl);
        args.putBoolean(KEY_IS_RESULT, isResult);
        args.putBoolean(KEY_NEW_PROGRESS_STYLE, newProgressStyle);
        args.putBoolean(KEY_SHOW_PROGRESS, showProgress);
        args.putInt(KEY_CLEAR_COLOR, clearColor);
        MaterialPreviewNewFragment fragment = new MaterialPreviewNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The ratio string is handed to ConstraintLayout as a dimensionRatio, for example "16:9".
     */
    public static MaterialPreviewNewFragment newInstanceWithRatio(String videoUrl, String coverImageUrl, boolean isResult, boolean newProgressStyle, boolean showProgress, int clearColor, String ratio) {
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_URL, videoUrl);
        args.putString(KEY_PREVIEW_URL, coverImageUrl);
        args.putBoolean(KEY_IS_RESULT, isResult);
        args.putBoolean(KEY_NEW_PROGRESS_STYLE, newProgressStyle);
        args.putBoolean(KEY_SHOW_PROGRESS, showProgress);
        args.putInt(KEY_CLEAR_COLOR, clearColor);
        args.putString(KEY_DIMENSION_RATIO, ratio);
        MaterialPreviewNewFragment fragment = new MaterialPreviewNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // With no arguments every field keeps its default, and shareViewModel is not fetched
        // either.
        if (args == null) {
            return;
        }
        // Each key is read only if present, so a missing key cannot overwrite a default with null
        // or false.
        if (args.containsKey(KEY_VIDEO_URL)) {
            videoUrl = args.getString(KEY_VIDEO_URL);
        }

        if (args.containsKey(KEY_PREVIEW_URL)) {
            previewUrl = args.getString(KEY_PREVIEW_URL);
        }

        if (args.containsKey(KEY_IS_RESULT)) {
            isResult = args.getBoolean(KEY_IS_RESULT);
        }

        if (args.containsKey(KEY_NEW_PROGRESS_STYLE)) {
            newProgressStyle = args.getBoolean(KEY_NEW_PROGRESS_STYLE);
        }

        if (args.containsKey(KEY_SHOW_PROGRESS)) {
            showProgress = args.getBoolean(KEY_SHOW_PROGRESS);
        }

        if (args.containsKey(KEY_CLEAR_COLOR)) {
            clearColor = args.getInt(KEY_CLEAR_COLOR);
        }

        if (args.containsKey(KEY_DIMENSION_RATIO)) {
            dimensionRatio = args.getString(KEY_DIMENSION_RATIO);
        }

        if (getActivity() != null) {
            // Scoped to the activity, so other fragments of the same activity get this same
            // instance.
            shareViewModel = ViewModelProviders.of(getActivity()).get(ShareViewModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.material_previwer_new_fragment, null);
        surfaceContainer = rootView.findViewById(R.id.surface_container);
        coverView = rootView.findViewById(R.id.cover);
        mProgressBar = rootView.findViewById(R.id.bottom_progressbar);
        // When the bar is GONE, updateProgressFromPosition skips it.
        if (showProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
        loadingView = rootView.findViewById(R.id.loading);
        stateView = rootView.findViewById(R.id.state_view);
        stateView.setOnClickListener(this);
        surfaceContainer.setOnClickListener(this);

        // newProgressStyle also switches the size and margin math in updateProgressBar.
        if (newProgressStyle && getContext() != null) {
            mProgressBar.setProgressDrawable(ActivityCompat.getDrawable(getContext(), R.drawable.new_post_progress));
        }

        // Width and height of 0 mean match-constraint, so the ratio alone sets the container's
        // size.
        if (!dimensionRatio.equals("5:6")) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) surfaceContainer.getLayoutParams();
            params.dimensionRatio = dimensionRatio;
            params.width = 0;
            params.height = 0;
            surfaceContainer.setLayoutParams(params);
        }
        return rootView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface callbacks only log; the player renders to its own TextureView.
        Log.d("preview_trace", "onSurfaceTextureAvailable");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d("preview_trace", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d("preview_trace", "onSurfaceTextureDestroyed");
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Log.d("preview_trace", "onSurfaceTextureUpdated");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Result mode fills the parent and drops any ratio set in onCreateView.
        if (isResult) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) surfaceContainer.getLayoutParams();
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.dimensionRatio = null;
            surfaceContainer.setLayoutParams(params);
        }
        // Needs a non-null videoUrl when isResult is true; a local mp4 with no cover gets a
        // thumbnail taken from the file path.
        if (isResult && videoUrl.endsWith(".mp4") && TextUtils.isEmpty(previewUrl)) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl,
                    MediaStore.Images.Thumbnails.MINI_KIND);

            coverView.setImageBitmap(bitmap);
        } else {
            // With no cover URL, the video URL itself is handed to the image loader.
            if (TextUtils.isEmpty(previewUrl)) {
                previewUrl = videoUrl;
            }
            IImageService service = Axis.Companion.getService(IImageService.class);
            if (service != null && previewUrl != null) {
                service.universalLoadUrl(previewUrl, coverView, 0, false, false, 3);
            }
        }
        // setUpMediaPlayer returns early on an empty path, leaving only the cover.
        setUpMediaPlayer(videoUrl);
    }

    protected void setPlayerView(TextureView textureView) {
        // Clears any earlier player view so the container holds exactly one TextureView.
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.removeAllViews();
        }
        // A View can have only one parent, so it is detached first; addView would throw otherwise.
        if (textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        // Both constants are MATCH_PARENT, so the view fills the container and is centred in it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceContainer.addView(textureView, lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.state_view) {
            // The network check applies only to http URLs, so local files still toggle while
            // offline.
            if (!NetworkUtil.isAvailable(getContext()) && !TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("http")) {
                NorToast.error(R.string.no_net);
                return;
            }
            if (TextUtils.isEmpty(videoUrl)) {
                NorToast.error(getResources().getString(R.string.no_url));
                return;
            }
            // pausedByUser records a manual pause so that onResume does not restart playback on
            // its own.
            if (isPlaying()) {
                pausedByUser = true;
                pausePreview();
                changeUiToPaused();
            } else {
                pausedByUser = false;
                resumePlayback();
                changeUiToPlaying();
            }
        } else if (id == R.id.surface_container) {
            // Tapping the video shows the control and restarts its hide countdown.
            if (stateView.getVisibility() != View.VISIBLE) {
                stateView.setVisibility(View.VISIBLE);
                updatePlayButton();
            }
            scheduleHideStateView();
        }
    }

    private HideStateViewTask hideStateViewTask = new HideStateViewTask();

    private void hideStateView() {
        stateView.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels first, so repeated taps restart the 2500 ms countdown instead of queuing several
     * hides.
     */
    private void scheduleHideStateView() {
        cancelHideStateView();
        mHandler.postDelayed(hideStateViewTask, 2500);
    }

    private void cancelHideStateView() {
        if (hideStateViewTask != null) {
            mHandler.removeCallbacks(hideStateViewTask);
        }
    }

    private void changeUiToPlaying() {
        KLog.i(TAG, "changeUiToPlayingShow");
        stateView.setVisibility(View.INVISIBLE);
        stateView.play();
        loadingView.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        updatePlayButton();
    }

    private void changeUiToPaused() {
        KLog.i(TAG, "changeUiToPause");
        stateView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        updatePlayButton();
    }

    private void updatePlayButton() {
        // isPlaying is false until the first frame, so the control shows the paused state before
        // then.
        if (isPlaying()) {
            stateView.play();
        } else {
            stateView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after it is checked, so it skips only one resume. Example: the user
        // pauses and leaves, then returns and the video stays paused; the next resume plays it.
        if (!pausedByUser) {
            resumePlayback();
        }
        pausedByUser = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without setting pausedByUser, so the next onResume plays again.
        pausePreview();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only stops playback; the player object is kept until onDestroy releases it.
        if (player != null) {
            player.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * The value is stored even when no layout can happen yet; onFirstFrameRendered applies it
     * later.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        updateProgressBar();
    }


    private void updateProgressBar() {
        // Nothing is laid out before the first frame; the check at 373 also covers positive
        // values.
        if (progress <= 0 && !firstFrameShown) {
            return;
        }
        if (firstFrameShown) {
            int containerHeight = surfaceContainer.getHeight();
            // A height of 0 means the container has not been laid out yet.
            if (containerHeight != 0 && null != mProgressBar) {
                // Below 1 the bar's width is the container height scaled by progress. Example:
                // height 1000 px and progress 0.5 give 500 px, minus two progressMargins in the
                // new style.
                if (progress < 1f) {
                    if (newProgressStyle) {
                        mProgressBar.getLayoutParams().width = (int) (containerHeight * progress) - 2 * progressMargin;
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mProgressBar.getLayoutParams();
                        layoutParams.height = DensityUtils.dip2px(3);
                        layoutParams.setMargins(0, 0, 0, progressMargin);
                    } else {
                        mProgressBar.getLayoutParams().width = (int) (containerHeight * progress);
                    }
                } else {
                    // At 1 or above, containerWidth / progress gives a height, and the bottom
                    // margin lifts the bar by half the leftover space. Example: height 1000, width
                    // 600, progress 1.5 gives 600 / 1.5 = 400, so the margin is (1000 - 400) / 2 =
                    // 300.
                    int containerWidth = surfaceContainer.getWidth();
                    if (containerWidth != 0) {
                        if (newProgressStyle) {
                            mProgressBar.getLayoutParams().width = containerWidth - 2 * progressMargin;
                            mProgressBar.getLayoutParams().height = DensityUtils.dip2px(3);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mProgressBar.getLayoutParams();
                            layoutParams.setMargins(0, 0, 0, (int) ((containerHeight - containerWidth / progress) / 2) - progressMargin);
                        } else {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mProgressBar.getLayoutParams();
                            layoutParams.setMargins(0, 0, 0, (int) ((containerHeight - containerWidth / progress) / 2));
                        }
                    }
                }
                // The params were changed in place, so a layout pass must be requested for them to
                // apply.
                mProgressBar.requestLayout();

            }
        }
    }

    private void onPlaybackPrepared() {

    }

    private void onPlaybackCompleted() {

    }

    private void onVideoSizeChanged() {

    }

    private void setUpMediaPlayer(String path) {
        KLog.i(TAG, "setUpMedialPlayer videoUrl=%s", path);
        if (!isAdded() || StringUtil.isEmpty(path)) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        initPlayer();
        setPlayerView((TextureView) player.getPlayerView());
        player.playUrl(path);
    }

    private void onPlaybackStarted() {

    }

    private void updateProgressFromPosition(int curPosMills, int durationMills) {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            // Converts the position to a percentage. Example: 3000 ms of 12000 ms gives 25.
            mProgressBar.setProgress((int) (((float) curPosMills / (float) durationMills) * 100));
        }
    }

    private void onPlayerError(int errorcode) {
        KLog.e(TAG, "errorcode = " + errorcode);
    }

    private void onFirstFrameRendered() {
        coverView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        // The flag is set before updateProgressBar, whose layout work depends on it.
        firstFrameShown = true;
        updateProgressBar();
    }

    public void resumePlayback() {
        KLog.i(TAG, "resumePreview");
        // No-op before setUpMediaPlayer has run and after releasePlayer.
        if (player == null) {
            return;
        }
        if (!player.isPlaying()) {
            player.play();
        }
    }

    @Override
    public void forceResumePreview() {
        // Ignores pausedByUser and resumes unconditionally.
        resumePlayback();
    }

    @Override
    public void pausePreview() {
        KLog.i(TAG, "pausePreview");
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pausePlay();
        }
    }

    @Override
    public boolean isPlaying() {
        // Stays false until the first frame renders, even if the player has started.
        if (player == null || firstFrameShown == false){
            return false;
        }
        return player.isPlaying();
    }

    @Override
    public boolean isScrollVisibleRect(Rect rect) {
        // True only if part of the container is on screen and the fragment is visible.
        return getVisibleRect(rect) && isVisible();
    }

    @Override
    public boolean getVisibleRect(Rect rect) {
        return surfaceContainer.getGlobalVisibleRect(rect);
    }

    private YYPlayerProtocol player = null;
    private boolean pausedByUser = false;
    /**
     * 10 dp in pixels, used as the inset and margin in the new progress style.
     */
    private int progressMargin = DensityUtils.dip2px(10);

    /**
     * Creates the player once; later calls return the same instance until releasePlayer sets it to
     * null.
     */
    private YYPlayerProtocol initPlayer() {
        if (player == null) {
            YYPlayerProtocol.PlayerConfig config = new YYPlayerProtocol.PlayerConfig();

            config.mGslbAppId = "YOUR_GSLB_APP_ID";
            config.mIsTextureView = true;
            config.mDeviceId = HiidoManager.getHiidoId();
            config.mLocalize = LocaleUtils.getSystemCountry();
            // Each new player gets a fresh timestamped cache directory, or an empty string if it
            // cannot be created.
            config.mCacheDir = createCacheDir(getActivity());
            config.mCronetConfig = new CronetConfig("{}");

            player = YYPlayerProtocol.Factory.createYYPlayer(getContext(), null, config);

            if (clearColor != Color.BLACK) {
                rootView.setBackgroundColor(0xffffffff);
                player.setClearColor(1F, 1F, 1F, 1F);
            }

            player.setDisplayMode(1);
            player.setCacheTime(500);
            player.setOnPlayerStatisticsListener(statisticsListener);
            player.setOnMessageWrapperListener(messageListener);

            // Expects a JSON object whose values are string arrays. Example: {"k":["a","b"]}
            // becomes "k" mapped to {a, b}. A parse failure is only logged and the player is still
            // returned.
            String domainSettings = CommonPref.instance().getString("MULTI_CDN_DOMAIN");
            MLog.info(TAG, "getPlayer cdn domain settings:%s", domainSettings);
            if (!TextUtils.isEmpty(domainSettings)) {
                try {
                    Map<String, Set<String>> domainSet = new HashMap<>();
                    JsonObject jsonObject = new com.google.gson.JsonParser().parse(domainSettings).getAsJsonObject();
                    if (null != jsonObject) {
                        Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
                        if (null != entries) {
                            for (Map.Entry<String, JsonElement> entry : entries) {
                                String key = entry.getKey();
                                Set<String> domains = new HashSet<>();
                                List<String> domainList = JsonParser.parseJsonList(entry.getValue().toString(), String.class);
                                for (String s : domainList) {
                                    domains.add(s);
                                }
                                domainSet.put(key, domains);
                            }
                        }
                        domainSet.size();
                    }
                } catch (Exception e) {
                    MLog.error(TAG, "Parse multi cdn domain setting failed", e);
                }
            }
        }
        return player;
    }

    private String createCacheDir(Context context) {
        String cacheDir = "";
        try {
            // Creates the directory "video/<current millis>" under the external files dir and
            // returns its path with a trailing slash.
            File file = DiskCache.getExternalFilesDir(context, "video" + "/" + System.currentTimeMillis());
            if (file.exists() || file.mkdirs()) {
                cacheDir = file.getAbsolutePath() + "/";
            } else {
                MLog.error(TAG, "Can't create video cache dir " + file);
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set log dir error", e);
        }
        return cacheDir;
    }

    public void releasePlayer() {
        KLog.i(TAG, "releaseCurrentVideos");
        if (player != null && player != null) {
            // Resetting firstFrameShown makes isPlaying and the progress layout wait for the next
            // player's first frame.
            firstFrameShown = false;
            player.stopPlay();
            player.releasePlayer();
            player = null;
        }
    }

    private int lastMessageType = -1;

    private OnMessageListenerWrapper messageListener = new OnMessageListenerWrapper() {
        @Override
        public void handleMsg(MsgParamsEventArgs param) {
            if (null == param) {
                return;
            }

            // Records every message type before it is dispatched, including ones that are ignored.
            lastMessageType = param.type;

            KLog.d(TAG, "handle msg: " + param.type + " arg1:" + param.param1 + " arg2:" + param.param2);

            // Routes by message type: 7 goes to errors, 3 to progress (position, duration), 15 to
            // the first frame, and 24 to width and height; the other listed types do nothing.
            switch (param.type) {
                case 7:
                    onPlayerError((int) param.param1);
                    break;
                case 3:
                    updateProgressFromPosition((int) param.param1, (int) param.param2);
                    break;
                case 2:
                    onPlaybackPrepared();
                    break;
                case 15:
                    onFirstFrameRendered();
                    break;
                case 4:
                    onPlaybackStarted();
                    break;
                case 5:
                    onPlaybackCompleted();
                    break;
                case 25:
                    onVideoSizeChanged();
                    break;
                case 24:
                    int width = (int) param.param1;
                    int height = (int) param.param2;
                    // Skips zero or negative sizes. Example: 720 by 1280 gives an aspect ratio of
                    // 0.5625.
                    if (width > 0 && height > 0) {
                        shareViewModel.getVideoAspectRatio().setValue(width * 1f / height);
                    }
                    break;
                case 1:
                    break;
                case 18:
                    break;
                case 19:
                    break;
                case 20:
                    break;
                case 21:
                    break;
                default:
                    break;
            }
        }
    };

    private OnPlayerStatisticsListener statisticsListener = new OnPlayerStatisticsListener() {
        @Override
        public void handleHiidoStats(String s) {

        }

        @Override
        public void handleEagleEyesMetrics(VodMonitorMetric eagleEyesMetric) {

        }
    };


    /**
     * Hides the control only while playing and attached to an activity, so a paused video keeps
     * its control visible.
     */
    public class HideStateViewTask implements Runnable {
        @Override
        public void run() {
            if (firstFrameShown && isPlaying() && getContext() != null && getContext() instanceof Activity) {
                hideStateView();
            }
        }
    }
}
