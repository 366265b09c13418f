/*
 * Shows a bottom dialog where the user scrolls a wave layout to pick a window of recordDuration
 * seconds inside a track, which plays through the IMusicStoreCore service. onCreateView reads the
 * arguments, measures the track, wires the wave layout and starts playback. The component
 * registers itself as the wave's scroll listener, and its PlayerCallback methods keep
 * startPosition and the time labels current. Done either reports the chosen start at once or first
 * transcodes a clip file behind a progress dialog. Cancel reports the track alone, and the
 * listener is then dropped.
 */
package com.template.list.music.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.videoeditor.component.BasePopupComponent;
import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.data.OnMusicClipListener;
import com.template.list.music.data.OnCompleteListener;
import com.template.list.music.data.OnMusicDataListener;
import com.template.list.music.event.MusicPlayEvent;
import com.template.list.music.repo.MusicBeatConfig;
import com.template.list.music.repo.MusicDataRepository;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;
import com.template.list.music.audiotranscode.MusicTranscoder;
import com.template.list.music.util.DebouncedClickListener;
import com.template.list.music.util.MusicFiles;
import com.template.util.BasicConfig;
import com.template.util.YYFileUtils;
import com.template.util.log.MLog;
import com.template.util.toast.ToastUtil;
import com.template.util.widget.dialog.ProgressLoadingDialog;
import com.zalsaza.api.transcode.TranscodeListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import tv.athena.annotation.Subscribe;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.DisplayUtils;

public class MusicClipCompoent extends BasePopupComponent implements PlayerCallback {

    private static final String TAG = "MusicClipCompoent";
    private String fromTag = "99";

    private TextView startTimeText, endTimeText;
    private ImageView actionButton;
    private TextView tipText;
    private TextView nameText;
    private ImageView cancelButton;

    /**
     * The track being clipped; playMusicRefresh replaces it when a finished download arrives.
     */
    private MusicStoreInfoData musicInfo;

    /**
     * Start of the chosen window in milliseconds, as formatDuration(position) shows. It is set by
     * setStartPosition or by onPositionSelected.
     */
    private int startPosition;
    /**
     * Whole track length in milliseconds, read from the media metadata. If reading fails it keeps
     * its previous value, which is 0 at first. Listeners receive it divided by 1000, so 95400 ms
     * becomes 95.
     */
    private int clipTotalDuration;

    /**
     * Window length in seconds; the UI multiplies it by 1000 before comparing it with or
     * displaying it beside millisecond values.
     */
    private int recordDuration;

    private OnMusicDataListener actionListener;
    private OnCompleteListener dismissListener;
    private OnMusicClipListener playListener;
    /**
     * Format string, cached on first use while the fragment is attached.
     */
    private String durationFormat;

    private MusicWaveLayout waveLayout;

    private Disposable beatDisposable;
    private Disposable clipDisposable;
    private String musicPath;

    private ProgressLoadingDialog progressDialog;
    MusicTranscoder audioClipper;
    /**
     * Whether the service was asked to play musicPath; onMusicStartPosition starts playback only
     * while this is false.
     */
    private boolean isPlaying;
    private String fromPath;
    private Context mContext;
    private int color;

    /**
     * True only when the dialog exists and is currently shown.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /** The host's accent colour for the done button; 0 keeps the default. */
    public void setColor(int color) {
        this.color = color;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    public void setActionListener(OnMusicDataListener listener) {
        this.actionListener = listener;
    }

    public void setDismissListener(OnCompleteListener listener) {
        this.dismissListener = listener;
    }

    public void setPlayListener(OnMusicClipListener playListener) {
        this.playListener = playListener;
    }
    public void setStartPosition(int position){
        startPosition = position;
    }

    /**
     * The listener is set on the instance and is not stored in the bundle. A fragment re-created
     * from its arguments therefore has none, and the done button then does nothing.
     */
    public static MusicClipCompoent newInstance(final MusicStoreInfoData info, int recordDuration,
                                                final OnMusicDataListener listener, boolean needBg, int tabId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("constant_music_info", info);
        bundle.putInt("record_duration", recordDuration);
        bundle.putBoolean("need_bg", needBg);
        bundle.putInt("tab_id", tabId);
        MusicClipCompoent component = new MusicClipCompoent();
        component.setArguments(bundle);
        component.setActionListener(listener);
        return component;
    }

    /**
     * Same arguments as newInstance plus from_path, which onCreateView reads with an empty
     * default.
     */
    public static MusicClipCompoent newInstanceWithPath(final MusicStoreInfoData info, int recordDuration,
                                                        final OnMusicDataListener listener, boolean needBg, int tabId, String fromPath) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("constant_music_info", info);
        bundle.putInt("record_duration", recordDuration);
        bundle.putBoolean("need_bg", needBg);
        bundle.putInt("tab_id", tabId);
        bundle.putString("from_path", fromPath);
        MusicClipCompoent component = new MusicClipCompoent();
        component.setArguments(bundle);
        component.setActionListener(listener);
        return component;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A missing music info leaves musicPath null, and setupBeatData then returns without
        // starting playback.
        musicInfo = getArguments().getParcelable("constant_music_info");
        recordDuration = getArguments().getInt("record_duration");
        fromPath = getArguments().getString("from_path", "");

        if (musicInfo != null) {
            musicPath = musicInfo.musicPath;
            MLog.info(TAG, "mMusicInfo [" + musicInfo.toString() + "], mRecordDuration [" + recordDuration + "]");
        }

        View root = inflater.inflate(R.layout.layout_music_clip_dialog, container, false);
        startTimeText = root.findViewById(R.id.music_clip_start_time);
        endTimeText = root.findViewById(R.id.music_clip_end_time);
        actionButton = root.findViewById(R.id.music_clip_action);
        if (color != 0) {
            actionButton.setColorFilter(color);
        }
        tipText = root.findViewById(R.id.music_clip_text);
        nameText = root.findViewById(R.id.music_clip_name);
        cancelButton = root.findViewById(R.id.music_clip_cancel);
        waveLayout = root.findViewById(R.id.music_wave_layout);
        waveLayout.setOnMusicScrollListener(this);
        waveLayout.setCutMusicDuring(recordDuration);
        // One page of the wave spans the screen width.
        waveLayout.setOnePageWidth(DisplayUtils.getScreenWidth(getContext()));
        root.findViewById(R.id.root_view);
        actionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (actionListener != null) {
                    MLog.info(TAG, "MusicClipComponent Done click %s", musicInfo);

                    // Whole seconds of the full track, not of the chosen window: 95400 ms gives
                    // 95.
                    int musicType = clipTotalDuration / 1000;
                    // Preview playback is stopped before the result is reported, in either branch.
                    Axis.Companion.getService(IMusicStoreCore.class).stopMuicByPath(musicPath);
                    // When the service asks for a real clip, the result is reported later from
                    // onClipComplete. Otherwise the chosen start is reported at once and the
                    // dialog closes.
                    if (Axis.Companion.getService(IMusicStoreCore.class).isNeedRealClip()) {
                        clipMusic(musicPath, startPosition, recordDuration);
                    } else {
                        int tabId = getArguments().getInt("tab_id", 0);
                        actionListener.onMusicProgress(musicInfo, startPosition, musicType, tabId);
                        if (isAdded()) {
                            hide();
                        }
                        releaseActionListener();
                    }

                }
            }

            @Override
            protected void onRapidClick() {
            }
        });
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                MLog.info(TAG, "MusicClipComponent cancel click %s", musicInfo);
                Axis.Companion.getService(IMusicStoreCore.class).stopMuicByPath(musicPath);
                hide();
                if (actionListener != null) {
                    // Cancel reports the track without a start position, with its length in whole
                    // seconds.
                    actionListener.onMusicItem(musicInfo, clipTotalDuration / 1000);
                }
                releaseActionListener();
            }

            @Override
            protected void onRapidClick() {
            }
        });
        // Measures the track and sets the labels before any beat data is applied; true leaves the
        // wave animation running.
        initMusicUI(true);  //初始化音频片段

        // setupBeatData below reads only what MusicDataRepository has cached at this moment, so a
        // config not cached yet leaves the wave without beat points.
        Axis.Companion.getService(IMusicStoreCore.class).checkBeatConfig(musicInfo);  //当前音乐是否存在卡点波形文件
        setupBeatData(); // 卡点波形文件有,则根据波形图加载音频


        return root;
    }

    /**
     * 初始化音乐片段条
     *
     * @param autoPlay 为 false 时先暂停波形控件
     */
    private void initMusicUI(boolean autoPlay) {
        // The track is swapped with false, so the running wave animation stops before the new
        // length is applied.
        if (!autoPlay) {
            waveLayout.stopAnimation(false);
        }

        //音频时长
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(musicPath);
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // METADATA_KEY_DURATION is in milliseconds. A null or non-numeric value throws
                // here and is logged below, which keeps the old duration.
                clipTotalDuration = Integer.parseInt(duration);  // 转换成整数
            } finally {
                // Released even when reading or parsing fails.
                mediaMetadataRetriever.release(); // 释放资源
            }
        } catch (Exception ex) {
            MLog.error(TAG, "initMusicUI error=" + ex.toString());
        }

        startTimeText.setText(formatDuration(0)); // 起始0
        endTimeText.setText(formatDuration(recordDuration * 1000));  // 结束值
        // A track shorter than the window cannot be scrolled. With recordDuration 15, a 10000 ms
        // track falls below 15000 and gets the refused tip, while a 20000 ms track can scroll.
        if (clipTotalDuration < recordDuration * 1000) { // 不可滚动
            tipText.setText(getResources().getString(R.string.string_music_clip_refused_scrolled));
        } else {// 可以滚动
            tipText.setText(getResources().getString(R.string.string_music_clip_can_scrolled));
        }
        waveLayout.setMusicDurtion(clipTotalDuration);

    }

    //更新音乐卡点波形文件
    private void setupBeatData() {
        if (musicInfo == null) {
            return;
        }
        // Both branches start playback; the only difference is whether the wave gets beat points
        // or null.
        MusicBeatConfig musicBeatConfig = MusicDataRepository.getInstance().getCachedBeatConfig(musicInfo.id);
        if (musicBeatConfig != null) {
            MLog.debug(TAG, "MusicBeatConfig id %s name %s has beat config", musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(musicBeatConfig.mPcmInfos);
            startPlayback();
        } else {
            MLog.warn(TAG, "MusicBeatConfig id %s name %s no beat config", musicInfo.id, musicInfo.name);
            waveLayout.setBeatData(null);
            startPlayback();
        }
    }

    private void startPlayback() {
        // A preset start only scrolls the wave. Playback is not started here, so isPlaying stays
        // false and the next onMusicStartPosition call starts it.
        if (startPosition > 0) {
            waveLayout.scrollToTime(startPosition);
        } else {
            // Starting from the beginning plays the track at once and starts the wave animation at
            // 0.
            Axis.Companion.getService(IMusicStoreCore.class).playMusic(musicPath, true);
            isPlaying = true;
            waveLayout.startWaveAnimation(0);//播放动画
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building and showing the progress dialog, which casts it to FragmentActivity.
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(172, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The window starts non-focusable; onStart clears the flag after applying the dim amount.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        updateDialogWindow();
        return dialog;
    }

    /**
     * Keeps the window full width and 172dp high at the bottom; the window resets its size when
     * it is shown again.
     */
    private void updateDialogWindow() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(172, getContext()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams windowParam = window.getAttributes();
        // need_bg defaults to true: dim behind is 0.7 with it and 0 without it.
        boolean needBg = getArguments().getBoolean("need_bg", true);
        if (needBg) {
            windowParam.dimAmount = 0.7f;
        } else {
            windowParam.dimAmount = 0.0f;
        }
        window.setAttributes(windowParam);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog stops the preview, just as both buttons do.
        Axis.Companion.getService(IMusicStoreCore.class).stopMuicByPath(musicPath);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onComplete();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the clip subscription keeps progress and result callbacks from reaching a
        // destroyed fragment.
        if (beatDisposable != null && !beatDisposable.isDisposed()) {
            beatDisposable.dispose();
            beatDisposable = null;
        }
        if (clipDisposable != null && !clipDisposable.isDisposed()) {
            clipDisposable.dispose();
            clipDisposable = null;
        }
        // release listeners
        waveLayout.clearCallbacks();
        releaseActionListener();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        waveLayout.resume();
        super.onResume();
        updateDialogWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
        waveLayout.stopAnimation(true);
    }

    @Subscribe
    public void playMusicRefresh(MusicPlayEvent event) {
        // This local shadows the field until it is copied in below.
        MusicStoreInfoData musicInfo = event.getMusic();
        // Only a finished download whose file exists replaces the track; any other event is
        // ignored.
        if (musicInfo != null && musicInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
            if (YYFileUtils.isFileExisted(musicInfo.musicPath)) {
                MLog.info(TAG, "playMusicRefresh : " + musicInfo.toString());
                // The old path is stopped before musicPath changes, because stopping is done by
                // path.
                Axis.Companion.getService(IMusicStoreCore.class).stopMuicByPath(this.musicPath);
                // Cleared so that the next onMusicStartPosition starts the new track instead of
                // only seeking.
                isPlaying = false;
                this.musicInfo = musicInfo;
                this.musicPath = this.musicInfo.musicPath;
                initMusicUI(false);
            }
        }
    }

    @Override
    public void onPositionSelected(int position) { // 滚动时,选定音乐时间处理
        // With position 12500 and recordDuration 15, the labels show minute 0 second 12 and minute
        // 0 second 27.
        startPosition = position;
        startTimeText.setText(formatDuration(position));
        endTimeText.setText(formatDuration(position + recordDuration * 1000));
    }

    @Override
    public void onMusicStartPosition(int musicStartPosition, int startPosition) {// 滚动时,是从用卡点音乐的时间播放
        MLog.info(TAG, " onMusicStartPosition startMusicPosition : " + musicStartPosition + ", startPosition : " + startPosition);
        if (!isPlaying) {
            Axis.Companion.getService(IMusicStoreCore.class).playMusic(musicPath, true);
            isPlaying = true;
        }
        // Seeks even right after starting playback, so the track plays from musicStartPosition.
        Axis.Companion.getService(IMusicStoreCore.class).seekMusic(musicStartPosition);
        waveLayout.startWaveAnimation(startPosition);
        if (playListener != null) {
            playListener.onMusicStart();
        }
    }

    /**
     * 格式化音乐时间
     */
    private String formatDuration(int duration) {
        // The format is loaded once while attached and then reused.
        if (isAdded() && TextUtils.isEmpty(durationFormat)) {
            durationFormat = getResources().getString(R.string.string_music_duration);
        }
        duration = duration / 1000;
        int minute = duration / 60;
        // For 135000 ms: 135 s, minute 2, second 135 % 120 = 15, which equals duration % 60.
        int second = minute > 0 ? (duration % (minute * 60)) : duration;
        return String.format(durationFormat, minute, second);
    }

    /**
     * 进行音频截取
     * @param originPath 原始路径
     * @param startTimeMs 开始时间
     * @param durationMs 截取时长
     */
    private void clipMusic(String originPath, int startTimeMs, int durationMs) {
        showProgressDialog();
        if (audioClipper == null) {
            audioClipper = new MusicTranscoder();
        }
        // subscribeOn(trampoline) runs bindClipListener on the calling thread before subscribe
        // returns. This puts the transcoder's listener in place before transcodeMusic below.
        // Results are then observed on the main thread.
        clipDisposable = Observable.create((ObservableOnSubscribe<Float>) e -> bindClipListener(e))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.trampoline())
                .subscribe(progress -> {
                    onClipProgress(progress);
                }, throwable -> {
                    onClipError(throwable);
                }, () -> {
                    onClipComplete();
                });

        // The output path is stored on musicInfo before transcoding, so the listener receives it
        // through onMusicProgress.
        final String outPath = createClipOutputPath(originPath, startTimeMs, durationMs);
        musicInfo.musiClipPath = outPath;
        // The start is passed as seconds in a float: 12500 ms becomes 12.5.
        audioClipper.transcodeMusic(originPath, startTimeMs / 1000f, durationMs, outPath);

    }

    private void bindClipListener(final ObservableEmitter<Float> emitter) throws Exception {
        audioClipper.setMediaListener(new TranscodeListener() {
            @Override
            public void onProgress(float progress) {
                emitter.onNext(progress);

            }

            @Override
            public void onError(int code, String msg) {
                // An error is forwarded only while the subscription is live; progress and end are
                // forwarded without that check.
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onError(new Exception(msg));
                }

            }

            @Override
            public void onEnd() {
                emitter.onComplete();
            }

            @Override
            public void onExtraInfo(int code, String msg) {

            }
        });

    }

    private void onClipProgress(Float progress) throws Exception {
        // Progress updates are dropped while the progress dialog is not added.
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(progress);
        }

    }

    private void onClipError(Throwable throwable) throws Exception {
        // On failure no listener callback is made; the dialog closes and the listener is dropped.
        ToastUtil.showToast(R.string.crop_music_fail);
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.hide();
        }

        if (isAdded()) {
            hide();
        }
        releaseActionListener();

    }

    private void onClipComplete() throws Exception {
        dismissProgressDialog();

        final int tabId = getArguments().getInt("tab_id", 0);
        int musicType = clipTotalDuration / 1000;
        // Reports the window start and the whole track length in seconds, as the direct path in
        // the done button does.
        actionListener.onMusicProgress(musicInfo, startPosition, musicType, tabId);
        if (isAdded()) {
            hide();
        }
        releaseActionListener();

    }

    private String createClipOutputPath(String originPath, int startTimeMs, int durationMs) {
        String targetPath = null;
        try {
            // The clip is named template_clip.wav in the musicstore folder. If creating it throws,
            // the same name under the app root directory is used instead.
            targetPath = MusicFiles.createFile("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
            File clipFile = new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav");
            targetPath = clipFile.getAbsolutePath();
        }

        return targetPath;
    }

    private void showProgressDialog() {
        // Built once and reused for later clips.
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text(mContext.getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
        }
        // Requires mContext to be a FragmentActivity; any other host context makes this cast
        // throw.
        progressDialog.show(((FragmentActivity) mContext), "MusicStore_clip");
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isAdded()) {
            // Progress is reset to 0, so a reused dialog starts empty the next time.
            progressDialog.setProgress(0);
            progressDialog.hide();
        }
    }

    /**
     * Nulls the listener, so the null checks in the button handlers skip any later report.
     */
    private void releaseActionListener() {
        if (actionListener != null) {
            KLog.i(TAG, "onDestory onMusicActionListener");
            actionListener = null;
        }
    }

}
