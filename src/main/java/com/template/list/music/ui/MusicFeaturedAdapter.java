/*
 * Backs the recommended music list: each row shows a track's name highlighted with the current
 * search key, its duration, a lyric badge, its collect state and a cover whose play and prepare
 * state come from the item. Taps on the row or cover toggle preview playback through
 * IMusicStoreCore. The shoot and action buttons either use an already downloaded file or start a
 * download, recorded in currentDownloadMusic with a downloadAction code. Download, favorite and
 * prepare events arrive through Sly subscriptions; they drive the progress dialog and, on
 * completion, either post a MusicItemEvent or optionally clip the audio and finish the hosting
 * Activity with the chosen track. onDestroy must be called to drop the bus subscription and
 * pending Rx work.
 */
package com.template.list.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.list.R;
import com.template.list.music.audiotranscode.MusicTranscoder;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.MusicDetailEvent;
import com.template.list.music.event.MusicItemEvent;
import com.template.list.music.event.PositionEvent;
import com.template.list.music.repo.MusicBeatConfig;
import com.template.list.music.repo.MusicDataRepository;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;
import com.template.list.music.util.DebouncedClickListener;
import com.template.list.music.util.MusicFiles;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.NetworkUtils;
import com.template.util.StringUtils;
import com.template.util.YYFileUtils;
import com.template.util.http.RequestManager;
import com.template.util.log.MLog;
import com.template.util.toast.ToastUtil;
import com.template.util.widget.dialog.ProgressLoadingDialog;
import com.zalsaza.api.transcode.TranscodeListener;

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

import tv.athena.annotation.Subscribe;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtils2;
import tv.athena.util.valid.BlankUtil;

/**
 * 推荐列表适配器
 */
public class MusicFeaturedAdapter extends BaseQuickAdapter<MusicStoreInfoData, BaseViewHolder> {

    /**
     * 收藏监听
     */
    interface OnCollectListener {
        /**
         * Called with the item stored as the collect button's tag on each click; the adapter does
         * not change isCollected itself.
         */
        void onCollected(MusicStoreInfoData musicStoreInfoData);
    }

    /**
     * Used as a Context for strings and network checks, and also cast to FragmentActivity and
     * Activity for dialogs and finishing, so those paths need it to be such an Activity.
     */
    private Context mContext;

    /**
     * Set only when the context is a MusicStoreActivity, and read by finishWithMusic.
     */
    private String fromSource;

    /**
     * Created lazily on the first clip and reused; its listener is replaced on each clip.
     */
    private MusicTranscoder clipper;
    /**
     * Collects beat-config loads and clip subscriptions so onDestroy can dispose of them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Built once in showDownloadDialog and reused; it is hidden, not dismissed, when a download or
     * clip ends.
     */
    private ProgressLoadingDialog progressDialog;
    /**
     * Video duration taken from MusicStoreActivity. When it is positive and real clipping is
     * required, it is passed to clipMusic as the clip end value.
     */
    private int clipDuration;
    /**
     * The single download the dialog is tracking. Download events for other ids are ignored, and
     * resetDownloadState clears it.
     */
    private MusicStoreInfoData currentDownloadMusic;

    /**
     * 是否显示音乐位置
     */
    public boolean positionEnabled;
    /**
     * What to do when currentDownloadMusic finishes: 1 comes from the action button (startPlay), 2
     * from the shoot button (toggle playback and post a MusicItemEvent), and 0 means nothing is
     * pending.
     */
    private int downloadAction;
    /**
     * 收藏点击监听
     */
    private OnCollectListener collectListener;
    /**
     * Set only when a remote stream starts playing and cleared on any local toggle;
     * onMusicPrepareState uses it to find which row to redraw.
     */
    private MusicStoreInfoData playingMusic;
    /**
     * 准备中的dialog
     */
    private VeLoadingDialog loadingDialog;
    private int counter = 0;
    /**
     * Set to true by cover taps and to false by row taps, just before togglePlay.
     */
    public boolean fromCover = false;

    /**
     * Reads source and video duration only when given a MusicStoreActivity; otherwise clipDuration
     * stays 0, so startPlay never clips. Subscribing here means onDestroy must be called to
     * unsubscribe.
     */
    public MusicFeaturedAdapter(Context context) {
        super(R.layout.layout_music_item_v2);
        mContext = context;
        if (mContext != null && mContext instanceof MusicStoreActivity) {
            fromSource = ((MusicStoreActivity) mContext).getMusicFromPath();
            clipDuration = ((MusicStoreActivity) mContext).getVideoDuration();
        }
        // Starts with an empty mutable list, which updateList clears and appends to.
        mData = new ArrayList<>();
        Sly.Companion.subscribe(this);
    }

    public void setCollectListener(OnCollectListener collectListener) {
        this.collectListener = collectListener;
    }

    /**
     * Stores collected as 1 or 0 on the first row with a matching id, and does nothing for ids not
     * present. The notified position adds the header count because adapter positions include
     * headers, and a 'collection' payload is passed with it.
     */
    public void updateCollectState(long id, boolean collected) {
        List<MusicStoreInfoData> data = getData();
        if (null == data || data.isEmpty()) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData item = getItem(i);
            if (item == null || id != item.id) {
                continue;
            }
            item.isCollected = collected ? 1 : 0;
            notifyItemChanged(i + getHeaderLayoutCount(), "collection");
            break;
        }
    }

    /**
     * A refresh replaces the contents and otherwise the page is appended. A null list is ignored,
     * but an empty refresh list clears all rows. Either way the whole list is redrawn.
     */
    public void updateList(boolean isRefresh, List<MusicStoreInfoData> list) {
        if (null == list) {
            return;
        }
        if (isRefresh) {
            mData.clear();
            mData.addAll(list);
        } else {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<MusicStoreInfoData> getData() {
        return mData;
    }

    @Override
    protected void convert(BaseViewHolder holder, MusicStoreInfoData item) {
        bindItem(holder, item);
    }

    /**
     * Reuses the ItemViewHolder cached in the view's tag and creates one on the first bind; the
     * ItemViewHolder constructor also stores itself in the tag. Passing null payloads means a full
     * bind.
     */
    protected void bindItem(BaseViewHolder holder, MusicStoreInfoData item) {
        int pos = holder.getAdapterPosition();

        View itemView = holder.getConvertView();
        MusicFeaturedAdapter.ItemViewHolder h = null;
        if (itemView.getTag() instanceof MusicFeaturedAdapter.ItemViewHolder) {
            h = (MusicFeaturedAdapter.ItemViewHolder) itemView.getTag();
        } else {
            h = new MusicFeaturedAdapter.ItemViewHolder(itemView);
            itemView.setTag(h);
        }

        fillViewHolder(h, pos, item, null);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    /**
     * A 'playprepar' payload refreshes only the cover's play and prepare state from the item at
     * the holder's adapter position. Every other payload list, including an empty one, falls
     * through to the base adapter's binding.
     */
    public void bindWithPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads != null && payloads.contains("playprepar")) {
            int pos = holder.getAdapterPosition();

            View itemView = holder.getConvertView();
            MusicFeaturedAdapter.ItemViewHolder h = null;
            if (itemView.getTag() instanceof MusicFeaturedAdapter.ItemViewHolder) {
                h = (MusicFeaturedAdapter.ItemViewHolder) itemView.getTag();
            } else {
                h = new MusicFeaturedAdapter.ItemViewHolder(itemView);
                itemView.setTag(h);
            }
            MusicStoreInfoData item = mData.get(pos);
            if (item != null) {
                h.coverContainer.updatePlayState(item.imgUrl, item.prepareState, item.playState);
            }
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Performs a full bind. The item is stored in each clickable view's tag so that listeners read
     * the item currently bound, and all click listeners are recreated on every bind. With a
     * 'collection' payload only the collect button is updated.
     */
    public void fillViewHolder(@NonNull final MusicFeaturedAdapter.ItemViewHolder holder, final int pos,
                               final MusicStoreInfoData item, List<Object> payloads) {

        if (payloads != null && payloads.contains("collection")) {
            holder.collectButton.setSelected(item.isCollected());
            return;
        }

        // item.position records the row index, or -1 when positionEnabled is false; for example,
        // row 3 with positions disabled stores -1.
        int position = pos;
        if (!positionEnabled) {
            position = -1;
        }
        item.position = position;

        holder.containerView.setTag(R.id.music_store_info_container_clicked, item);
        holder.coverContainer.setTag(R.id.music_store_info_container_clicked, item);
        holder.shootButton.setTag(item);
        holder.collectButton.setTag(item);
        holder.actionButton.setTag(item);

        String name = item.name;
        // The search key is read from IMusicStoreCore on every bind, so rows bound after a new
        // search pick it up.
        String musicStoreSearchKey =
                Axis.Companion.getService(IMusicStoreCore.class).getMusicStoreSearchKey();
        CharSequence styledText = StringUtils.getHighlightText(name, musicStoreSearchKey);
        holder.nameText.setText(styledText);

        // formatDuration treats musicDuration as seconds, so 125 shows "02:05".
        String strTime = formatDuration(item.musicDuration);
        holder.timeText.setText(strTime);

        if (StringUtils.isEmpty(item.lyricUrl)) {
            holder.lyricText.setVisibility(View.GONE);
        } else {
            holder.lyricText.setVisibility(View.VISIBLE);
        }

        updateViewState(holder, item);

        holder.collectButton.setOnClickListener(v -> onCollectClick(v));
        holder.shootButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(android.view.View v) {

                // The tag is read again on each click, so a recycled row acts on the item that was
                // bound to it most recently.
                MusicStoreInfoData data = (MusicStoreInfoData) v.getTag();
                if (data == null) {
                    return;
                }
                MLog.info("MusicFeaturedAdapter", "onNoDoubleClick : " + System.currentTimeMillis() + ",v : " + v);
                // The local branch runs when the download has finished and the file is present. A
                // playing preview is toggled first. If the beat config is not cached but has a
                // path, it is loaded from disk behind a loading dialog, and the MusicItemEvent is
                // posted whether the load succeeds or fails.
                if (IMusicStoreClient.DownLoadState.FINISH == data.state && FileUtil.isFileExist(data.musicPath)) {
                    //停止播放
                    if (IMusicStoreClient.PlayState.PLAY == data.playState) {
                        togglePlay(data, false);
                    }
                    if (MusicDataRepository.getInstance().getCachedBeatConfig(data.id) == null
                            && !BlankUtil.isBlank(data.beatConfigPath)) {
                        showLoadingDialog();
                        Disposable disposable = MusicDataRepository.getInstance()
                                .loadBeatConfigFromDisk(data.id, data.beatConfigPath)
                                .subscribe(musicBeatConfig -> onBeatConfigLoaded(data, musicBeatConfig),
                                        throwable -> onBeatConfigError(data, throwable));
                        disposables.add(disposable);
                    } else {
                        Sly.Companion.postMessage(new MusicItemEvent(data).setSourceType("2"));
                    }
                } else {
                    // Otherwise the network is checked, and the download starts only when
                    // toggleDownload has moved the item into DOWNLOADING; a tap on an item already
                    // downloading cancels instead. downloadAction 2 makes
                    // refreshMusicDownloadState post the MusicItemEvent when the download
                    // finishes.
                    if (!checkNetwork()) {
                        return;
                    }
                    if (toggleDownload(holder, data)) {
                        Axis.Companion.getService(IMusicStoreCore.class).startDownloadMusic(data, false);
                        currentDownloadMusic = data;
                        downloadAction = 2;
                        showDownloadDialog();
                    }
                }
            }

            private void onBeatConfigLoaded(MusicStoreInfoData data, MusicBeatConfig musicBeatConfig) throws Exception {
                dismissLoadingDialog();
                Sly.Companion.postMessage(new MusicItemEvent(data).setSourceType("2"));
            }

            // A load failure is logged, then the flow continues exactly as it does after a
            // successful load.
            private void onBeatConfigError(MusicStoreInfoData data, Throwable throwable) throws Exception {
                MLog.error("MusicFeaturedAdapter", "getMusicBeatConfig ", throwable);
                dismissLoadingDialog();
                Sly.Companion.postMessage(new MusicItemEvent(data).setSourceType("2"));
            }

            // Clicks inside the debounce window are ignored.
            @Override
            protected void onRapidClick() {

            }
        });
        holder.containerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(android.view.View v) {
                MusicStoreInfoData data = (MusicStoreInfoData) v.getTag(R.id.music_store_info_container_clicked);
                if (data == null) {
                    return;
                }
                if (data.playState != IMusicStoreClient.PlayState.PLAY) {// 不播放的时候,如果没下载需要检查网络
                    if (!FileUtil.isFileExist(data.musicPath) && !checkNetwork()) {
                        return;
                    }
                }
                fromCover = false;
                // isRemote is true when no local file exists, so togglePlay streams musicUrl
                // instead of playing musicPath.
                togglePlay(data, !FileUtil.isFileExist(data.musicPath));
            }

            @Override
            protected void onRapidClick() {

            }
        });
        holder.actionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(android.view.View v) {

                MusicStoreInfoData data = (MusicStoreInfoData) v.getTag();
                if (data == null) {
                    return;
                }
                // A finished file that is present goes straight to startPlay, which may clip
                // before finishing the Activity. The download dialog is reused as the indicator
                // here, and onClipError hides it.
                if (IMusicStoreClient.DownLoadState.FINISH == data.state && YYFileUtils.isFileExisted(data.musicPath)) {
                    showDownloadDialog();
                    startPlay(data);
                } else {
                    if (!checkNetwork()) {
                        return;
                    }
                    // downloadAction 1 routes the finished download through startPlay.
                    if (toggleDownload(holder, data)) {
                        Axis.Companion.getService(IMusicStoreCore.class).startDownloadMusic(data, false);
                        currentDownloadMusic = data;
                        downloadAction = 1;
                        showDownloadDialog();
                    }
                }
            }

            @Override
            protected void onRapidClick() {

            }
        });

        // 点击图片
        holder.coverContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(android.view.View v) {
                MusicStoreInfoData data = (MusicStoreInfoData) v.getTag(R.id.music_store_info_container_clicked);
                if (data == null) {
                    return;
                }
                if (data.playState != IMusicStoreClient.PlayState.PLAY) {// 不播放的时候,如果没下载需要检查网络
                    if (!FileUtil.isFileExist(data.musicPath) && !checkNetwork()) {
                        return;
                    }
                }
                fromCover = true;
                // Behaves the same as a row tap, apart from fromCover.
                togglePlay(data, !FileUtil.isFileExist(data.musicPath));
            }

            @Override
            protected void onRapidClick() {

            }
        });
    }

    /**
     * 收藏点击
     */
    private void onCollectClick(View v) {
        MusicStoreInfoData data = (MusicStoreInfoData) v.getTag();
        if (null != collectListener) {
            collectListener.onCollected(data);
        }
    }

    /**
     * Builds the dialog only once. Cancelling it cancels currentDownloadMusic's download and
     * clears the pending action, so a later FINISH event no longer matches. This requires mContext
     * to be a FragmentActivity.
     */
    private void showDownloadDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text(mContext.getString(R.string.loading))
                    .canceledOnTouchOutside(false)
                    .build();
            progressDialog.setListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    MLog.debug("MusicFeaturedAdapter", "onDismiss");
                }

                @Override
                public void onCancel() {
                    MLog.debug("MusicFeaturedAdapter", "onCancel");
                    cancelDownload(currentDownloadMusic);
                    resetDownloadState();
                }
            });
        }
        progressDialog.show(((FragmentActivity) mContext), "MusicStore_download");
    }

    /**
     * An existing dialog is dismissed before being shown again, so the same instance is never
     * shown twice; it is created once and reused.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (null == loadingDialog) {
            loadingDialog = new VeLoadingDialog();
            loadingDialog.setCancelOutsize(false);
            loadingDialog.setFullScreen();
        }
        loadingDialog.show(((FragmentActivity) mContext), "loading");
    }

    /**
     * Does nothing if the dialog was never created or is not attached.
     */
    public synchronized void dismissLoadingDialog() {
        if (null == loadingDialog) {
            return;
        }
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clips from 0 to clipDuration only when IMusicStoreCore requires a real clip and a duration
     * is known. For example, clipDuration 0 always finishes with the full track, while a clip
     * finishes later, in onClipSuccess.
     */
    private void startPlay(final MusicStoreInfoData data) {
        //裁剪音乐，开始播放
        boolean realClip = Axis.Companion.getService(IMusicStoreCore.class).isNeedRealClip();
        if (realClip && (clipDuration > 0)) {
            clipMusic(data, data.musicPath, 0, clipDuration);
        } else {
            finishWithMusic(data);
        }
    }

    /**
     * Builds the result Intent with start time 0 and the track duration from IMusicStoreCore after
     * integer division by 1000, so 15500 gives 15. The Activity is finished in both branches.
     */
    private void finishWithMusic(MusicStoreInfoData data) {
        Axis.Companion.getService(IMusicStoreCore.class).checkBeatConfig(data);
        Intent intent = new Intent();
        intent.putExtra("music_info", data);
        intent.putExtra("music_start_time", 0);
        int musicDuration = Axis.Companion.getService(IMusicStoreCore.class)
                .getDuration(data.musicPath);
        MLog.info("MusicFeaturedAdapter", "musicDuration :" + musicDuration);
        intent.putExtra("music_record_duration", musicDuration / 1000);
        // fromSource is null unless the adapter was built from MusicStoreActivity, and a null
        // source returns the result to the caller.
        if ("music_from_main".equals(fromSource)
                || "music_from_push".equals(fromSource)) {
            intent.setClassName(BasicConfig.getInstance().getAppContext(), "com.bi.minivideo.main.camera.record.RecordActivity");
            intent.putExtra("source_from", "99");
            mContext.startActivity(intent);
        } else {
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        }
        ((android.app.Activity) mContext).finish();
    }

    @Subscribe
    public void onMusicPrepareState(PositionEvent event) {
        if (2 == event.position) {
            return;
        }
        for (MusicStoreInfoData data : mData) {
            data.prepareState = 1;
        }
        if (playingMusic != null) {
            markPreparing(playingMusic.id);
        }
    }

    /**
     * Sets prepareState to 1 on the first row with the id and notifies it with a payload, offset
     * by the header count. A notify failure is logged and swallowed.
     */
    public void markPreparing(long id) {
        List<MusicStoreInfoData> data = getData();
        if (null == data || data.isEmpty()) {
            return;
        }
        int count = data.size();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData cached = data.get(i);
            if (cached == null) {
                continue;
            }
            if (id != cached.id) {
                continue;
            }
            cached.prepareState = 1;
            try {
                notifyItemChanged(i + getHeaderLayoutCount(), "PAYLOAD_PLAYPARTION");
            } catch (Exception e) {
                KLog.e("MusicFeaturedAdapter", "fresh fail");
                e.printStackTrace();
            }
            break;
        }
    }

    @Subscribe
    public void onMusicFavoriteEvent(MusicPlayEvent event) {
        List<MusicStoreInfoData> data = getData();
        for (MusicStoreInfoData cached : data) {
            if (event.code != 0) {
                continue;
            }
            if (cached.id == event.musicId) {
                if (event.eventType == 0) {
                    cached.isCollected = 1;
                } else if (event.eventType == 1) {
                    cached.isCollected = 0;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 音乐下载更新
     */
    @Subscribe
    public void refreshMusicDownloadState(MusicDetailEvent event) {
        if (event.getMusic() == null || currentDownloadMusic == null) {
            return;
        }
        if (event.getMusic().id != currentDownloadMusic.id) {
            return;
        }

        if (event.getMusic().state == IMusicStoreClient.DownLoadState.FINISH) {
            if (downloadAction == 1) {
                startPlay(event.getMusic());
            } else if (downloadAction == 2) {
                togglePlay(event.getMusic(), false);
                Sly.Companion.postMessage(new MusicItemEvent(event.getMusic()).setSourceType("2"));
                Axis.Companion.getService(IMusicStoreCore.class).checkBeatConfig(event.getMusic());
            }

            resetDownloadState();
        } else if (event.getMusic().state == IMusicStoreClient.DownLoadState.ERROR) {
            resetDownloadState();
        } else if (event.getMusic().state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
            if (progressDialog != null && progressDialog.isAdded()) {
                progressDialog.setProgress(currentDownloadMusic.musicProgress / 100.f);
                progressDialog.setProgressText(mContext.getString(R.string.loading));
            }
        }
    }

    /**
     * Resets only an item that is downloading, setting it to NORMAL with progress 0 and updating
     * the cache. The network request is cancelled only once some progress has arrived.
     */
    private void cancelDownload(MusicStoreInfoData data) {
        if (data == null) {
            return;
        }
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == data.state) {
            if (data.musicProgress > 0) {
                RequestManager.instance().getCommonProcessor().cancelAll(data.musicUrl);
            }
            data.state = IMusicStoreClient.DownLoadState.NORMAL;
            data.musicProgress = 0;
            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(data);
        }
    }

    /**
     * Clears the tracked download so later events for it are ignored, then hides the dialog with
     * its bar set back to 0.
     */
    private void resetDownloadState() {
        currentDownloadMusic = null;
        downloadAction = 0;

        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0f);
            progressDialog.hide();
        }
    }

    /**
     * Skips holders whose checked views were not all found. While an item is downloading, the
     * bottom, shoot and singer visibility is left as it was. Otherwise PLAY and STOP show the
     * bottom area and shoot button, plus the singer line when an author name exists, while every
     * other state hides all three. With an empty author in PLAY or STOP, the singer line keeps its
     * previous visibility.
     */
    private void updateViewState(MusicFeaturedAdapter.ItemViewHolder holder, MusicStoreInfoData data) {
        if (holder == null || data == null || !holder.isInit()) {
            return;
        }

        if (data.state != IMusicStoreClient.DownLoadState.DOWNLOADING) {
            if (IMusicStoreClient.PlayState.NORMAL == data.playState) {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootButton.setVisibility(View.GONE);
                holder.singerText.setVisibility(View.GONE);
            }
            // 播放时显示拍摄按钮
            else if (IMusicStoreClient.PlayState.PLAY == data.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.authorName)) {
                    holder.singerText.setVisibility(View.VISIBLE);
                    holder.singerText.setText(mContext.getString(R.string.upload_singer_name, data.authorName));
                }
            } else if (IMusicStoreClient.PlayState.STOP == data.playState) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.shootButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.authorName)) {
                    holder.singerText.setVisibility(View.VISIBLE);
                    holder.singerText.setText(mContext.getString(R.string.upload_singer_name, data.authorName));
                }
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.shootButton.setVisibility(View.GONE);
                holder.singerText.setVisibility(View.GONE);
            }
        }
        holder.coverContainer.updatePlayState(data.imgUrl, data.prepareState, data.playState);

        MLog.debug("MusicFeaturedAdapter", "info.state = " + data.state);

        // Dialog progress is refreshed only for the tracked download, and only while the dialog is
        // attached.
        if (currentDownloadMusic != null && data.id == currentDownloadMusic.id) {
            if (IMusicStoreClient.DownLoadState.DOWNLOADING == data.state && progressDialog != null && progressDialog.isAdded()) {
                MLog.debug("MusicFeaturedAdapter", "info.musicProgress = " + data.musicProgress);
                progressDialog.setProgress(data.musicProgress / 100.f);
                progressDialog.setProgressText(mContext.getString(R.string.loading));
            }
        }
        if (holder.collectButton != null) {
            holder.collectButton.setSelected(data.isCollected());
        }
    }

    /**
     * Flips PLAY to STOP, and turns any other state into PLAY. It records the change in
     * IMusicStoreCore, plays or stops musicUrl when remote or musicPath otherwise, and then resets
     * the other rows. A remote start sets prepareState to 2 and stores the item as playingMusic
     * for later prepare events.
     */
    private void togglePlay(MusicStoreInfoData info, boolean isRemote) {
        if (IMusicStoreClient.PlayState.PLAY == info.playState) {
            info.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            info.playState = IMusicStoreClient.PlayState.PLAY;
        }

        Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(info);

        if (isRemote) {
            Axis.Companion.getService(IMusicStoreCore.class).playMusic(info.musicUrl,
                    info.playState == IMusicStoreClient.PlayState.PLAY);
            if (info.playState == IMusicStoreClient.PlayState.PLAY) {
                info.prepareState = 2;
                playingMusic = info;
            }
        } else {
            playingMusic = null;
            Axis.Companion.getService(IMusicStoreCore.class).playMusic(info.musicPath,
                    info.playState == IMusicStoreClient.PlayState.PLAY);
        }
        Axis.Companion.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(info);

        updatePlayingState(info);
    }

    /**
     * 更新所有item 的状态
     */
    private void updatePlayingState(MusicStoreInfoData data) {
        List<MusicStoreInfoData> musics = new ArrayList<>();
        for (MusicStoreInfoData music : mData) {
            if (music.id != data.id && music.playState != IMusicStoreClient.PlayState.NORMAL) {
                music.playState = IMusicStoreClient.PlayState.NORMAL;
                musics.add(music);
            }
        }
        musics.add(data);

        notifyItemsChanged(musics);
    }

    /**
     * 更新特定的item
     */
    private void notifyItemsChanged(List<MusicStoreInfoData> values) {
        if (StringUtils2.empty(values)) {
            return;
        }
        for (MusicStoreInfoData info : values) {
            long musicId = info.id;
            int count = mData.size();
            for (int i = 0; i < count; i++) {
                MusicStoreInfoData data = mData.get(i);
                if (data == null) {
                    continue;
                }
                if (musicId == data.id) {
                    try {
                        notifyItemChanged(i + getHeaderLayoutCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Works as a toggle. A downloading item is cancelled and reset, returning false; any other
     * state is moved to DOWNLOADING and returns true, so the caller starts the download only after
     * the item has been marked.
     */
    public boolean toggleDownload(MusicFeaturedAdapter.ItemViewHolder holder, MusicStoreInfoData data) {

        // 下载中
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == data.state) {
            if (data.musicProgress > 0) {
                RequestManager.instance().getCommonProcessor().cancelAll(data.musicUrl);
            }
            data.state = IMusicStoreClient.DownLoadState.NORMAL;
            data.musicProgress = 0;
            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(data);
            updateViewState(holder, data);
            return false;
        } else {
            data.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(data);
            updateViewState(holder, data);
            return true;
        }
    }

    /**
     * Redraws a row's state from its view; views without an ItemViewHolder tag are ignored.
     */
    public void refreshViewState(View itemView, MusicStoreInfoData info) {
        if (itemView == null || !(itemView.getTag() instanceof ItemViewHolder)) {
            return;
        }
        ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
        updateViewState(holder, info);
    }

    /**
     * Looks up the row's views once and stores itself in the tag so bindItem can reuse it. An id
     * missing from the layout leaves a null field.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View containerView;
        MusicConverContainerLayout coverContainer;
        TextView nameText;
        TextView lyricText;
        ImageView shootButton;
        TextView actionButton;
        ImageView collectButton;
        View bottomView;
        TextView timeText;
        TextView singerText;

        public ItemViewHolder(View itemView) {
            super(itemView);

            coverContainer = itemView.findViewById(R.id.music_cover_container);
            nameText = itemView.findViewById(R.id.music_name);
            lyricText = itemView.findViewById(R.id.music_lyric);
            shootButton = itemView.findViewById(R.id.musicShoot);
            actionButton = itemView.findViewById(R.id.musicAction);
            bottomView = itemView.findViewById(R.id.musicBottom);
            collectButton = itemView.findViewById(R.id.collect);
            timeText = itemView.findViewById(R.id.music_time);
            singerText = itemView.findViewById(R.id.upload_music_singer_tv);
            containerView = itemView;

            itemView.setTag(this);
        }

        /**
         * Returns false if any checked view was not found, which makes updateViewState skip the
         * row.
         */
        public boolean isInit() {
            if (coverContainer == null
                    || nameText == null
                    || shootButton == null
                    || actionButton == null
                    || bottomView == null
                    || collectButton == null
                    || timeText == null
                    || singerText == null
                    || containerView == null) {
                return false;
            }
            return true;
        }
    }

    /**
     * Disposing stops pending beat-config and clip callbacks, and unsubscribing stops bus events.
     * After this, the CompositeDisposable disposes anything added to it immediately.
     */
    public void onDestroy() {
        disposables.dispose();
        Sly.Companion.unSubscribe(this);
        if (null != collectListener) {
            collectListener = null;
        }
    }

    /**
     * Shows a toast and returns false when offline, so callers simply return.
     */
    public boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtil.showToast(mContext.getString(R.string.str_network_not_capable));
            return false;
        }
        return true;
    }

    /**
     * Formats seconds as mm:ss, with the modulo giving the seconds past the last full minute. For
     * example, 125 gives 2 minutes and 125 % 120 = 5, so "02:05", and 42 gives "00:42". Minutes
     * are not capped, so 3700 shows "61:40".
     */
    private String formatDuration(int time) {
        String result = "";
        int minite = time / 60;
        if (minite > 0) {
            int second = time % (minite * 60);
            result = String.format("%02d:%02d", minite, second);
        } else {
            int second = time;
            result = String.format("%02d:%02d", minite, second);
        }
        return result;
    }

    private void clipMusic(MusicStoreInfoData info, String filePath, int startTimeMs, int endTimeMs) {
        if (null == clipper) {
            clipper = new MusicTranscoder();
        }

        // Subscribing before transcoding matters: with trampoline, create runs on the calling
        // thread during subscribe, so the listener is installed before transcodeMusic is called.
        // Results are delivered on the main thread, and completion finishes the Activity through
        // onClipSuccess.
        disposables.add(
                Observable.<Float>create(emitter -> bindClipEmitter(emitter))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.trampoline())
                        .subscribe(f -> onClipNext(f), error -> onClipError(error), () -> onClipSuccess(info)));

        // 输出音频路径
        info.musiClipPath = getClipOutputPath(filePath, startTimeMs, endTimeMs);

        // The start is converted from milliseconds to seconds, so 0 becomes 0.0f; the end value is
        // passed unchanged.
        float startSeconds = startTimeMs / 1000.f;
        clipper.transcodeMusic(filePath, startSeconds, endTimeMs, info.musiClipPath);
    }

    /**
     * Bridges the transcoder's callbacks to the emitter: progress becomes onNext, an error message
     * is wrapped in an Exception, and the end becomes completion. Extra info is ignored.
     */
    private void bindClipEmitter(ObservableEmitter<Float> emitter) throws Exception {
        clipper.setMediaListener(new TranscodeListener() {
            @Override
            public void onProgress(float progress) {
                emitter.onNext(progress);
            }

            @Override
            public void onExtraInfo(int what, String val) {
            }

            @Override
            public void onError(int error, String msg) {
                emitter.onError(new Exception(msg));
            }

            @Override
            public void onEnd() {
                emitter.onComplete();
            }
        });
    }

    /**
     * Shows a failure toast and hides the download dialog, leaving the Activity open.
     */
    private void onClipError(Throwable throwable) throws Exception {
        ToastUtil.showToast(R.string.crop_music_fail);

        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0f);
            progressDialog.hide();
        }
    }

    private static void onClipNext(Float progress) throws Exception {

    }

    private void onClipSuccess(MusicStoreInfoData info) throws Exception {
        KLog.i("MusicFeaturedAdapter", "clipmsuicsuccess===" + info.id);
        finishWithMusic(info);
    }

    /**
     * Tries the music-store directory first and falls back to the root dir if creating the file
     * throws. The file name is fixed, so every clip gets the same name.
     */
    private String getClipOutputPath(String filePath, int startTimeMs, int endTimeMs) {
        try {
            return MusicFiles.createFile("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
            return new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();
        }
    }

    /**
     * Ids equal positions, so an item's id changes when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
