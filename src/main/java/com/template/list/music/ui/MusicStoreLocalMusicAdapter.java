/*
 * Binds a list of local music entries to item rows and lets the user preview a song, pick it, or
 * clip it before handing it back to the hosting screen. getView wires debounced click handlers for
 * each row. The action button goes through clipOrPlay, which either returns the song at once or
 * first transcodes it to the video's length. The shoot button stops a playing song and posts a
 * MusicItemEvent. Clipping runs through an Rx observable fed by the transcoder listener, whose
 * callbacks drive the loading dialog and end in returnMusicResult. The context must be an
 * Activity, and a FragmentActivity when clipping.
 */
package com.template.list.music.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.list.R;
import com.template.list.music.audiotranscode.MusicTranscoder;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicItemEvent;
import com.template.list.music.util.DebouncedClickListener;
import com.template.list.music.util.MusicFiles;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;
import com.template.util.BasicConfig;
import com.template.util.log.MLog;
import com.template.util.toast.ToastUtil;
import com.template.util.widget.dialog.ProgressLoadingDialog;
import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.toolbox.asset.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.util.valid.BlankUtil;

public class MusicStoreLocalMusicAdapter extends BaseAdapter {
    /**
     * Compared in returnMusicResult against "music_from_main" and "music_from_push" to choose
     * between launching the record screen and returning a result. When it is null, a result is
     * returned.
     */
    private String sourceFrom; // 音乐来源
    /**
     * Adapter-owned copy that setData refills. getMusicList hands out this live list, not a copy.
     */
    private List<MusicStoreInfoData> musicList;
    private LayoutInflater mInflater;
    private Context mContext;
    private ProgressLoadingDialog loadingDialog;
    /**
     * 视频设定时长
     */
    private int clipDuration;
    /**
     * Collects each clip subscription so that onDestroy can cancel all of them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created lazily on the first clip and then reused, so every clip shares one transcoder and
     * its single listener.
     */
    MusicTranscoder audioClipper;
    private OnCoverClickListener clickListener;


    public MusicStoreLocalMusicAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        musicList = new ArrayList<>();
        // clipDuration stays 0 for any other context, which makes clipOrPlay skip clipping
        // entirely.
        if (mContext != null && mContext instanceof MusicStoreActivity) {
            clipDuration = ((MusicStoreActivity) mContext).getVideoDuration();
        }
    }

    public void setClickListener(OnCoverClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null or empty list is ignored, so the old rows stay and no refresh is triggered. Any other
     * list replaces the contents.
     */
    public void setData(List<MusicStoreInfoData> musicList) {
        if (!BlankUtil.isBlank(musicList)) {
            this.musicList.clear();
            this.musicList.addAll(musicList);
            notifyDataSetChanged();
        }
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return getMusic(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public MusicStoreInfoData getMusic(int position) {
        return musicList.get(position);
    }

    public static  class ViewHolder {
        MusicConverContainerLayout coverView;
        TextView actionView;
        TextView nameView;
        TextView singerView;
        ImageView shootView;
        TextView timeView;
        View bottomView;
        View convertView;
        View coverContainer;
    }

    /**
     * 封装一个核心内容view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views without a holder tag are inflated fresh, and the hidden collect button is set only
        // at that point.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.layout_music_item_v2, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.coverView = convertView.findViewById(R.id.music_cover_container);
            viewHolder.actionView = convertView.findViewById(R.id.musicAction);

            viewHolder.nameView = convertView.findViewById(R.id.music_name);
            viewHolder.singerView = convertView.findViewById(R.id.music_singer);

            viewHolder.shootView = convertView.findViewById(R.id.musicShoot);
            viewHolder.timeView = convertView.findViewById(R.id.music_time);
            convertView.findViewById(R.id.collect).setVisibility(View.GONE);
            viewHolder.bottomView = convertView.findViewById(R.id.musicBottom);

            viewHolder.convertView = convertView;
            viewHolder.coverContainer= convertView.findViewById(R.id.music_cover_container);
            convertView.setTag(viewHolder);

        }
        // The listeners below are rebound on every call because a recycled row may now show a
        // different item.
        final MusicStoreInfoData item = musicList.get(position);
        viewHolder.actionView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                clipOrPlay(item);
            }

            @Override
            protected void onRapidClick() {
            }
        });
        //封面点击事件
        viewHolder.coverContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                KLog.i("debugtest===","coverClick======");
                // Reads the list at click time by position instead of using the captured item. Any
                // exception from the lookup or the listener is printed and swallowed.
                if(clickListener != null && musicList != null) {
                    try {
                        clickListener.clickCover(musicList.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onRapidClick() {
            }
        });

        viewHolder.nameView.setText(item.name);
        viewHolder.singerView.setText(item.singer);
        viewHolder.timeView.setText(formatDuration(item.musicDuration));

        viewHolder.shootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (item != null) {
                    // Toggling here only runs when the item is already playing, so it turns
                    // playback from PLAY to STOP.
                    if (IMusicStoreClient.PlayState.PLAY == item.playState
                            && FileUtils.fileExists(item.musicPath)) {
                        // toggle play state
                        togglePlay(item);
                    }
                    // Sent on every valid click, whether or not playback was toggled.
                    Sly.Companion.sendMessage(new MusicItemEvent(item).setSourceType("1"));
                }
            }

            @Override
            protected void onRapidClick() {
            }
        });
        bindHolder(viewHolder, item);
        return convertView;
    }

    private void clipOrPlay(MusicStoreInfoData item) {
        if (Axis.Companion.getService(IMusicStoreCore.class).isNeedRealClip()) {
            // A clip only happens when the service asks for real clipping and the video duration
            // is positive. Otherwise the song is returned uncut.
            if (clipDuration > 0) {
                showLoadingDialog();
                clipMusic(item, item.musicPath, 0, clipDuration);
            } else {
                returnMusicResult(item);
            }
        } else {
            returnMusicResult(item);
        }
    }

    private void returnMusicResult(MusicStoreInfoData item) {

        // Passing false asks the service not to play, so preview playback is left before the
        // screen closes.
        Axis.Companion.getService(IMusicStoreCore.class).playMusic("", false);

        Intent intent = new Intent();
        item.isFromLocal = true;
        intent.putExtra("music_info", item);
        intent.putExtra("music_start_time", 0);
        // Integer division by 1000: a duration of 215400 gives 215.
        intent.putExtra("music_record_duration",
                Axis.Companion.getService(IMusicStoreCore.class).getDuration(item.musicPath) / 1000);


        // The casts below need mContext to be an Activity, and the screen finishes on both
        // branches.
        if (mContext != null) {
            if (sourceFrom != null && (sourceFrom.equals("music_from_main") || sourceFrom.equals("music_from_push"))) {
                intent.setClassName(BasicConfig.getInstance().getAppContext(), "com.bi.minivideo.main.camera.record.RecordActivity");
                intent.putExtra("source_from", "99");
                ((Activity) mContext).startActivity(intent);
                ((Activity) mContext).finish();
            } else {
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * 切换播放状态
     */
    public void togglePlay(final MusicStoreInfoData mp3Info) {
        // toggle play state
        if (IMusicStoreClient.PlayState.PLAY == mp3Info.playState) {
            // The service's local and cache copies are updated before the adapter refreshes, so
            // bound rows and stored state agree. Playback then follows the new state.
            mp3Info.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            mp3Info.playState = IMusicStoreClient.PlayState.PLAY;
        }

        Axis.Companion.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(mp3Info);
        Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(mp3Info);

        this.notifyDataSetChanged();
        Axis.Companion.getService(IMusicStoreCore.class)
                .playMusic(mp3Info.musicPath, mp3Info.playState == IMusicStoreClient.PlayState.PLAY);
        Sly.Companion.sendMessage(new FlagEvent(true));
    }

    /**
     * Same steps in the same order as togglePlay.
     */
    public void togglePlayAndNotify(final MusicStoreInfoData mp3Info) {
        // toggle play state
        if (IMusicStoreClient.PlayState.PLAY == mp3Info.playState) {
            mp3Info.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            mp3Info.playState = IMusicStoreClient.PlayState.PLAY;
        }

        Axis.Companion.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(mp3Info);
        Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(mp3Info);

        this.notifyDataSetChanged();
        Axis.Companion.getService(IMusicStoreCore.class)
                .playMusic(mp3Info.musicPath, mp3Info.playState == IMusicStoreClient.PlayState.PLAY);
        Sly.Companion.sendMessage(new FlagEvent(true));
    }

    public void bindHolder(ViewHolder holder, MusicStoreInfoData mp3Info) {
        // Only the PLAY and STOP states show the bottom bar and shoot button. Every other state
        // hides them.
        if (mp3Info.playState == IMusicStoreClient.PlayState.PLAY || mp3Info.playState == IMusicStoreClient.PlayState.STOP) {
            holder.bottomView.setVisibility(View.VISIBLE);
            holder.shootView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomView.setVisibility(View.GONE);
            holder.shootView.setVisibility(View.GONE);
        }
        // The cover view receives the image, prepare state and play state in a single call to
        // redraw itself.
        holder.coverView.updatePlayState(mp3Info.imgUrl, mp3Info.prepareState, mp3Info.playState);
    }

    private String formatDuration(int duration) {
        // 毫秒转换为秒数
        int durMills = duration / 1000;
        String musicDuration = mContext.getResources().getString(R.string.string_music_duration);

        int minute = 0;
        int sec = 0;
        // Example: 125000 ms gives 125 s, so minute is 2 and sec is 125 % 120 = 5. A 59 s song
        // keeps minute 0 and sec 59.
        minute = durMills / 60;
        sec = durMills;

        if (minute > 0) {
            sec = sec % (minute * 60);
        }

        // The resource string is used as a format with two integers, minutes then seconds.
        return String.format(musicDuration, minute, sec);
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    private void showLoadingDialog() {
        // The dialog is built only once and reused for later clips. The cast below requires a
        // FragmentActivity.
        if (loadingDialog == null) {
            loadingDialog = new ProgressLoadingDialog.Builder()
                    .text(mContext.getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
            loadingDialog.setListener(new ProgressLoadingDialog.DialogListener() {

                @Override
                public void onDismiss() {
                    MLog.debug("MusicStoreLocalMusicAdapter", "onDismiss");
                }

                @Override
                public void onCancel() {
                    MLog.debug("MusicStoreLocalMusicAdapter", "onCancel");
                }
            });
        }
        loadingDialog.show((FragmentActivity) mContext, "MusicStore_download");
    }

    /**
     * 将音乐裁剪为指定时长,完成后返回结果
     */
    @SuppressLint("CheckResult")
    private void clipMusic(MusicStoreInfoData data, String originPath, int start, int duration) {
        if (audioClipper == null) {
            audioClipper = new MusicTranscoder();
        }
        // The transcoder listener is attached on subscribe on the calling thread, before
        // transcoding starts. Progress, error and completion arrive on the main thread.
        Observable.create(emitter -> setClipListener(emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.trampoline())
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .subscribe((progress -> onClipProgress((Float) progress)),
                        (throwable -> onClipError(throwable)),
                        (() -> onClipSuccess(data)));
        // The clip path is stored on the entry before transcoding, so onClipSuccess returns an
        // entry that already points at the output file.
        String output = data.musiClipPath = getClipPath(originPath, start, duration);
        // The start is converted from milliseconds to float seconds, for example 0 becomes 0.0.
        // The duration is passed through unchanged.
        audioClipper.transcodeMusic(originPath, (float) start / 1000, duration, output);
    }

    private void setClipListener(final ObservableEmitter emitter) throws Exception {
        audioClipper.setMediaListener(new TranscodeListener() {
            @Override
            public void onExtraInfo(int what, String params) {

            }

            @Override
            public void onEnd() {
                // onEnd and onProgress emit without the disposed check that onError makes.
                emitter.onComplete();
            }

            @Override
            public void onProgress(float progress) {
                emitter.onNext(progress);
            }

            @Override
            public void onError(int error_code, String error_info) {
                if (emitter == null || emitter.isDisposed()) {
                    return;
                }
                // Only the error text is kept in the wrapping exception, and the error code is
                // dropped.
                emitter.onError(new Exception(error_info));
            }
        });
    }

    private void addDisposable(Disposable d) throws Exception {
        disposables.add(d);
    }


    private void onClipProgress(Float progress) throws Exception {
        // Progress is pushed only while the dialog is attached, so updates after it closes are
        // skipped.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.setProgress(progress);
        }
    }

    private void onClipError(Throwable throwable) throws Exception {
        ToastUtil.showToast(R.string.crop_music_fail);
        if (loadingDialog != null && loadingDialog.isAdded()) {
            // Progress is reset first so the reused dialog starts from zero on the next clip.
            loadingDialog.setProgress(0);
            loadingDialog.hide();
        }
    }

    private void onClipSuccess(MusicStoreInfoData data) throws Exception {
        KLog.i("MusicStoreLocalMusicAdapter", "clipmsuicsuccess===" + data.id);
        // The returned record duration is still measured from musicPath, not from the clip file.
        returnMusicResult(data);
    }

    public void onDestroy(){
        // Disposing cancels the pending clip subscriptions, and any subscription added after this
        // call is disposed immediately.
        disposables.dispose();
    }
    private  String getClipPath(String originPath, int start, int duration) {
        // The start and duration arguments are not used. Every clip goes to this one fixed file
        // name, so each new clip overwrites the last.
        String filename = "template_clip.wav";
        try {
            return MusicFiles.createFile("musicstore", filename);
        } catch (IOException e) {
            e.printStackTrace();
            // If MusicFiles cannot create the file, the name is placed under the app's root
            // directory instead.
            File audioFile = new File(BasicConfig.getInstance().getRootDir(), filename);
            return audioFile.getAbsolutePath();
        }
    }

    /**
     * Package-private callback. It is invoked from the cover click with the entry at that row's
     * position.
     */
    interface OnCoverClickListener {
        void clickCover(MusicStoreInfoData musicInfo);
    }
}
