/*
 * Backs a RecyclerView of music-store tracks and drives what each row triggers: preview playback,
 * download, favorite toggling, and choosing a track to hand back to the host activity. Row clicks
 * read the item from view tags and go through playMusic2, toggleDownload or handleSelect. A
 * download records pendingMusic and pendingAction, then waits for MusicDetailEvent on the Sly bus,
 * which completes the chosen action. Selection may clip the file through MusicTranscoder before
 * returnResult ends the activity; constructors subscribe to the bus, so onDestroy must be called,
 * and the dialogs need a FragmentActivity host.
 */
package com.template.list.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.list.R;
import com.template.list.music.audiotranscode.MusicTranscoder;
import com.template.list.music.data.IMusicStoreClient.DownLoadState;
import com.template.list.music.data.IMusicStoreClient.PlayState;
import com.template.list.music.event.MusicDetailEvent;
import com.template.list.music.event.MusicItemEvent;
import com.template.list.music.event.PositionEvent;
import com.template.list.music.util.DebouncedClickListener;
import com.template.list.music.util.MusicFiles;
import com.template.list.music.repo.MusicBeatConfig;
import com.template.list.music.repo.MusicDataRepository;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.athena.annotation.Subscribe;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtils2;
import tv.athena.util.valid.BlankUtil;

/**
 * Item data is changed in place (play, download, prepare and collect state), so rows stay in step
 * with it only through the notify calls made after each change.
 */
public class MusicStoreInfoNewAdapter extends RecyclerView.Adapter<MusicStoreInfoNewAdapter.MusicStoreInfoViewHolder> {

    private List<MusicStoreInfoData> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Compared in returnResult: "music_from_main" or "music_from_push" opens the record screen,
     * and any other value sets the activity result.
     */
    private String fromSource = "";

    /**
     * Target clip length passed to clipMusic; a value of zero or less makes handleSelect skip
     * clipping.
     */
    private int clipDuration = 0;

    private ProgressLoadingDialog progressDialog;

    /**
     * Holds the beat-config disk loads and the clip subscriptions; all are disposed together in
     * onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Track whose download the progress dialog is following; it is matched by id in
     * refreshMusicDownloadState and updateHolder, and cleared by resetDownloadState.
     */
    private MusicStoreInfoData pendingMusic;

    /**
     * What to do when pendingMusic finishes downloading: 1 selects it (action button), 2 plays it
     * and posts a MusicItemEvent (shoot button), and 0 means nothing is pending.
     */
    private int pendingAction;

    private int mode = 0;

    /**
     * Attached as the source type to every MusicItemEvent this adapter posts.
     */
    private String sourceFrom = "99";

    /**
     * Set true by a cover click and false by a row click, just before playback is toggled.
     */
    public boolean autoPlay = false;

    /**
     * The track last started from its URL; a later PositionEvent marks its row prepared. It is
     * cleared when a local file is played.
     */
    private MusicStoreInfoData currentPlaying;

    private VeLoadingDialog loadingDialog;

    /**
     * When true, each bind stores the row's adapter position in the item; otherwise the item gets
     * -1.
     */
    public boolean showPosition;

    private OnCollectedListener collectedListener;


    /**
     * Reads the source and clip length from a MusicStoreActivity host; with any other context they
     * stay empty and zero. Subscribing here is why onDestroy must be called.
     */
    public MusicStoreInfoNewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        if (mContext != null && mContext instanceof MusicStoreActivity) {
            this.fromSource = ((MusicStoreActivity) mContext).getMusicFromPath();
            this.clipDuration = ((MusicStoreActivity) mContext).getVideoDuration();
        }
        this.mData = new ArrayList();
        Sly.Companion.subscribe(this);
    }


    /**
     * Same as above, but the routing source and clip length are given directly; it still
     * subscribes to the bus.
     */
    public MusicStoreInfoNewAdapter(Context context, String fromSource, int clipDuration) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.fromSource = fromSource;
        this.clipDuration = clipDuration;
        this.mData = new ArrayList();
        Sly.Companion.subscribe(this);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setCollectedListener(OnCollectedListener collectedListener) {
        this.collectedListener = collectedListener;
    }

    /**
     * Updates the first item with this id and rebinds only its collect icon through the
     * "collection" payload.
     */
    public void updateCollectState(long id, boolean collect) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData item = mData.get(i);
            if (item != null && id == item.id) {
                item.isCollected = collect ? 1 : 0;
                notifyItemChanged(i, "collection");
                break;
            }
        }
    }

    /**
     * A refresh replaces the list and otherwise the page is appended; a null list changes nothing
     * and sends no notification.
     */
    public void updateData(boolean isRefresh, List<MusicStoreInfoData> list) {
        if (list != null) {
            if (isRefresh) {
                mData.clear();
                mData.addAll(list);
            } else {
                mData.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first item with the id, then rebinds the whole list.
     */
    public void removeById(long id) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData item = mData.get(i);
            if (item != null && id == item.id) {
                mData.remove(item);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void clearData() {
        if (!BlankUtil.isBlank(mData)) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Shows every row as idle again; it does not call the player service.
     */
    public void resetPlayState() {
        if (mData != null) {
            for (MusicStoreInfoData item : mData) {
                if (item != null) {
                    if (item.playState != PlayState.NORMAL) {
                        item.playState = PlayState.NORMAL;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list field itself, so changes made by the caller bypass the notify
     * calls.
     */
    public List<MusicStoreInfoData> getData() {
        return mData;
    }

    @Override
    @NonNull
    public MusicStoreInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.layout_music_item_v2, parent, false);
        return new MusicStoreInfoViewHolder(v);
    }

    /**
     * Binds by the holder's current adapter position rather than the passed one. A "collection"
     * payload updates only the collect icon and returns; "play_prepare" refreshes the cover and
     * then falls through to a full bind. Click listeners are set anew on every bind and read the
     * item from view tags at click time, so a recycled row acts on the item it now shows.
     */
    @Override
    public void onBindViewHolder(@NonNull MusicStoreInfoViewHolder holder, int position, List<Object> payloads) {
        final int viewHolderPosition = holder.getAdapterPosition();
        MusicStoreInfoData info = mData.get(viewHolderPosition);
        if (payloads.contains("collection")) {
            holder.collectView.setSelected(info.isCollected());
            return;
        }
        if (payloads.contains("play_prepare")) {
            if (holder.coverContainer != null) {
                holder.coverContainer.updatePlayState(info.imgUrl,info.prepareState, info.playState);
            }
        }
        if (showPosition) {
            info.position = viewHolderPosition;
        } else {
            info.position = -1;
        }
        // Container and cover use a keyed tag because the container is the item view, whose plain
        // tag holds the view holder for updateHolderByView.
        holder.container.setTag(R.id.music_store_info_container_clicked, info);
        holder.coverContainer.setTag(R.id.music_store_info_container_clicked, info);
        holder.shootButton.setTag(info);
        holder.collectView.setTag(info);
        holder.actionButton.setTag(info);
        // Highlights the current search key inside the track name.
        holder.nameView.setText(StringUtils.getHighlightText(info.name, Axis.Companion.getService(IMusicStoreCore.class).getMusicStoreSearchKey()));
        holder.timeView.setText(formatDuration(info.musicDuration));
        if (StringUtils.isEmpty(info.lyricUrl)) {
            holder.lyricView.setVisibility(View.GONE);
        } else {
            holder.lyricView.setVisibility(View.VISIBLE);
        }
        updateHolder(holder, info);
        holder.collectView.setOnClickListener(view -> {
            notifyCollected(view);
        });
        holder.shootButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View view) {
                MusicStoreInfoData item = (MusicStoreInfoData) view.getTag();
                if (item == null) {
                    return;
                }
                MLog.info(MusicStoreInfoNewAdapter.class.getSimpleName(), "onNoDoubleClick : " + System.currentTimeMillis() + ",v : " + view);
                // If the track is downloaded and present on disk, any preview of it is stopped and
                // it is posted for use; otherwise this tap starts or cancels a download.
                if (DownLoadState.FINISH == item.state && FileUtil.isFileExist(item.musicPath)) {
                    if (PlayState.PLAY == item.playState) {
                        playMusic2(item, false);
                    }
                    // 未缓存节拍配置时先从本地文件加载
                    MusicBeatConfig cachedConfig = MusicDataRepository.getInstance().getCachedBeatConfig(item.id);
                    // The beat config is loaded from disk only when it is not already cached and a
                    // path exists. The item is posted whether the load succeeds or fails, so the
                    // loading dialog never blocks selection.
                    if (cachedConfig == null && !BlankUtil.isBlank(item.beatConfigPath)) {
                        showLoadingDialog();
                        Disposable disposable = MusicDataRepository.getInstance().loadBeatConfigFromDisk(item.id, item.beatConfigPath)
                                .subscribe(musicBeatConfig -> {
                                    dismissLoadingDialog();
                                    Sly.Companion.postMessage(new MusicItemEvent(item).setSourceType(sourceFrom));
                                }, throwable -> {
                                    MLog.error("MusicStoreInfoNewAdapter", "getMusicBeatConfig ", throwable);
                                    dismissLoadingDialog();
                                    Sly.Companion.postMessage(new MusicItemEvent(item).setSourceType(sourceFrom));
                                });
                        disposables.add(disposable);
                    } else {
                        Sly.Companion.postMessage(new MusicItemEvent(item).setSourceType(sourceFrom));
                    }
                } else {
                    if (!checkNetwork()) {
                        return;
                    }
                    // toggleDownload returns false when this tap cancelled a running download, so
                    // nothing is started or shown in that case.
                    if (toggleDownload(holder, item)) {
                        // 开始下载
                        Axis.Companion.getService(IMusicStoreCore.class).startDownloadMusic(item,false);
                        pendingMusic = item;
                        // 2 makes refreshMusicDownloadState play and post the item once the
                        // download finishes.
                        pendingAction = 2;
                        showDownloadDialog();
                    }
                }
            }

            @Override
            protected void onRapidClick() {

            }

        });
        holder.container.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View view) {
                MusicStoreInfoData item = (MusicStoreInfoData) view.getTag(R.id.music_store_info_container_clicked);
                if (item == null) {
                    return;
                }
                // A tap that would start streaming with no local file is refused when offline;
                // stopping an item that is playing always proceeds.
                if (item.playState != PlayState.PLAY && !FileUtil.isFileExist(item.musicPath) && !checkNetwork()) {
                    return;
                }
                autoPlay = false;
                // Streams from the URL when the local file is missing, for example when the track
                // has not been downloaded yet.
                playMusic2(item, !FileUtil.isFileExist(item.musicPath));
            }

            @Override
            protected void onRapidClick() {

            }

        });
        holder.actionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View view) {
                MusicStoreInfoData item = (MusicStoreInfoData) view.getTag();
                if (item == null) {
                    return;
                }
                // With the file on disk, the dialog stays up during a possible clip before the
                // result is returned; otherwise the item is downloaded first with pendingAction 1.
                if (DownLoadState.FINISH == item.state && YYFileUtils.isFileExisted(item.musicPath)) {
                    showDownloadDialog();
                    handleSelect(item);
                } else {
                    if (!checkNetwork()) {
                        return;
                    }
                    if (toggleDownload(holder, item)) {
                        // 开始下载
                        Axis.Companion.getService(IMusicStoreCore.class).startDownloadMusic(item,false);
                        pendingMusic = item;
                        pendingAction = 1;
                        showDownloadDialog();
                    }
                }
            }

            @Override
            protected void onRapidClick() {

            }

        });
        holder.coverContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View view) {
                MusicStoreInfoData item = (MusicStoreInfoData) view.getTag(R.id.music_store_info_container_clicked);
                if (item == null) {
                    return;
                }
                if (item.playState != PlayState.PLAY && !FileUtil.isFileExist(item.musicPath) && !checkNetwork()) {
                    return;
                }
                // Cover taps differ from row taps only in setting autoPlay.
                autoPlay = true;
                playMusic2(item, !FileUtil.isFileExist(item.musicPath));
            }

            @Override
            protected void onRapidClick() {

            }

        });
    }


    /**
     * Hands the item tagged on the collect view to the listener. The adapter does not change
     * isCollected itself; that comes back through updateCollectState or a MusicPlayEvent.
     */
    private void notifyCollected(View v) {
        if (collectedListener != null) {
            collectedListener.onCollected((MusicStoreInfoData) v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MusicStoreInfoViewHolder holder, int position) {
        onBindViewHolder(holder, position, null);
    }

    /**
     * Finds each row's views once. The item view's tag is set to this holder so updateHolderByView
     * can get from a view back to its holder.
     */
    static class MusicStoreInfoViewHolder extends RecyclerView.ViewHolder {
        MusicConverContainerLayout coverContainer;
        TextView nameView;
        TextView lyricView;
        ImageView shootButton;
        TextView actionButton;
        View bottomView;
        ImageView collectView;
        TextView timeView;
        TextView singerView;
        View container;

        public MusicStoreInfoViewHolder(View itemView) {
            super(itemView);
            coverContainer = itemView.findViewById(R.id.music_cover_container);
            nameView = itemView.findViewById(R.id.music_name);
            lyricView=itemView.findViewById(R.id.music_lyric);
            shootButton = itemView.findViewById(R.id.musicShoot);
            actionButton = itemView.findViewById(R.id.musicAction);
            bottomView = itemView.findViewById(R.id.musicBottom);
            collectView = itemView.findViewById(R.id.collect);
            timeView = itemView.findViewById(R.id.music_time);
            singerView = itemView.findViewById(R.id.upload_music_singer_tv);
            container = itemView;
            itemView.setTag(this);
        }
    }

    /**
     * Ids are positions, so they shift when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Built once and reused; cancelling it cancels the pending download and clears pendingMusic
     * and pendingAction. The context cast requires a FragmentActivity host.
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
                    MLog.debug(MusicStoreInfoNewAdapter.class.getSimpleName(), "onDismiss");
                }

                @Override
                public void onCancel() {
                    MLog.debug(MusicStoreInfoNewAdapter.class.getSimpleName(), "onCancel");
                    cancelDownload(pendingMusic);
                    resetDownloadState();
                }
            });
        }
        progressDialog.show((FragmentActivity) mContext, "MusicStore_download");
    }

    /**
     * Keeps one instance; if it is currently shown, it is dismissed before being shown again.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new VeLoadingDialog();
            loadingDialog.setCancelOutsize(false);
            loadingDialog.setFullScreen();
        }

        loadingDialog.show((FragmentActivity) mContext, "loading");
    }

    /**
     * Dismisses only when the dialog is attached, so calling it with nothing shown does nothing.
     */
    public synchronized void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clips from the start up to clipDuration when the core service asks for a real clip and a
     * length is known; otherwise it returns the full track at once.
     */
    private void handleSelect(MusicStoreInfoData item) {
        if (Axis.Companion.getService(IMusicStoreCore.class).isNeedRealClip() && clipDuration > 0) {
            clipMusic(item, item.musicPath, 0, clipDuration);
        } else {
            returnResult(item);
        }
    }

    /**
     * This always finishes the host activity, which must be an Activity. A null fromSource
     * returns the item to the caller.
     */
    private void returnResult(MusicStoreInfoData item) {
        Axis.Companion.getService(IMusicStoreCore.class).checkBeatConfig(item);
        Intent data = new Intent();
        data.putExtra("music_info", item);
        //开始播放时间：毫秒
        data.putExtra("music_start_time", 0);
        // Read in milliseconds and sent in whole seconds, e.g. 15500 ms becomes 15.
        int musicDuration = Axis.Companion.getService(IMusicStoreCore.class).getDuration(item.musicPath);
        MLog.info("MusicStoreInfoNewAdapter", "musicDuration :" + musicDuration);
        //录制时长: 秒
        data.putExtra("music_record_duration", (musicDuration / 1000));
        // Main and push entries forward the item to the record screen with source "99"; every
        // other source returns it as the activity result.
        if ("music_from_main".equals(fromSource) || "music_from_push".equals(fromSource)) {
            data.setClassName(BasicConfig.getInstance().getAppContext(), "com.bi.minivideo.main.camera.record.RecordActivity");
            data.putExtra("source_from", "99");
            mContext.startActivity(data);
        } else {
            ((Activity) mContext).setResult(Activity.RESULT_OK, data);
        }
        ((Activity) mContext).finish();
    }


    /**
     * Any position other than 2 marks every item prepared but refreshes only the row of the track
     * being streamed from its URL; position 2 is ignored.
     */
    @Subscribe
    public void onMusicPrepareState(PositionEvent event) {
        if (2 != event.position) {
            Iterator<MusicStoreInfoData> iterable = mData.iterator();
            while (iterable.hasNext()) {
                MusicStoreInfoData next = iterable.next();
                next.prepareState = 1;
            }
            if (currentPlaying != null) {
                updatePrepareState(currentPlaying.id);
            }
        }
    }

    /**
     * Marks the first item with this id prepared and rebinds it with the "play_prepare" payload so
     * its cover is refreshed.
     */
    public void updatePrepareState(long id) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MusicStoreInfoData item = mData.get(i);
            if (item != null && id == item.id) {
                item.prepareState = 1;
                notifyItemChanged(i, "play_prepare");
                break;
            }
        }
    }

    /**
     * A nonzero event code makes the event be ignored for every item. Type 0 marks the matching
     * track collected and type 1 uncollected; any other type still triggers a full rebind.
     */
    @Subscribe
    public void onMusicFavoriteEvent(MusicPlayEvent event) {
        for (MusicStoreInfoData musicInfo : mData) {
            if (event.code != 0) {
                continue;
            }
            if (musicInfo.id == event.musicId) {
                if (event.eventType == 0) {
                    musicInfo.isCollected = 1;
                } else if (event.eventType == 1) {
                    musicInfo.isCollected = 0;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Acts only on the track being downloaded through the dialog. FINISH runs the recorded action
     * and clears it, ERROR just clears it, and DOWNLOADING moves the bar from pendingMusic's
     * progress, e.g. a musicProgress of 40 shows 0.4.
     */
    @Subscribe
    public void refreshMusicDownloadState(MusicDetailEvent event) {
        if (event.getMusic() != null && pendingMusic != null) {
            if (event.getMusic().id == pendingMusic.id) {
                if (event.getMusic().state == DownLoadState.FINISH) {
                    if (pendingAction == 1) {
                        handleSelect(event.getMusic());
                    } else if (pendingAction == 2) {
                        playMusic2(event.getMusic(), false);
                        // select -> preview
                        Sly.Companion.postMessage(new MusicItemEvent(event.getMusic()).setSourceType(sourceFrom));
                        Axis.Companion.getService(IMusicStoreCore.class).checkBeatConfig(event.getMusic());
                    }
                    // Cleared after the action so that later events for the same id are ignored.
                    resetDownloadState();
                } else if (event.getMusic().state == DownLoadState.ERROR) {
                    resetDownloadState();
                } else if (event.getMusic().state == DownLoadState.DOWNLOADING) {
                    if (progressDialog != null && progressDialog.isAdded()) {
                        progressDialog.setProgress((float) pendingMusic.musicProgress / 100);
                        progressDialog.setProgressText(mContext.getString(R.string.loading));
                    }
                }
            }
        }
    }

    /**
     * Used when the progress dialog is cancelled. The network request is cancelled only once some
     * progress exists, but the state is reset to NORMAL and written back to the cache either way.
     */
    private void cancelDownload(MusicStoreInfoData data) {
        if (data == null) {
            return;
        }
        if (DownLoadState.DOWNLOADING == data.state) {
            if (data.musicProgress > 0) {
                RequestManager.instance().getCommonProcessor().cancelAll(data.musicUrl);
            }
            data.state = DownLoadState.NORMAL;
            data.musicProgress = 0;
            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(data);
        }
    }

    /**
     * Forgets the pending download and hides the dialog, resetting its bar to zero for the next
     * use.
     */
    private void resetDownloadState() {
        pendingMusic = null;
        pendingAction = 0;
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0);
            progressDialog.hide();
        }
    }

    /**
     * While an item is downloading, the bottom bar, shoot button and singer line keep their
     * current visibility. NORMAL hides them, while PLAY and STOP show them, with the singer line
     * shown only when an author is known. The cover, the progress dialog and the collect icon are
     * updated in every state.
     */
    private void updateHolder(MusicStoreInfoViewHolder holder, MusicStoreInfoData info) {
        if (holder != null && info != null) {
            if(info.state != DownLoadState.DOWNLOADING) {
                if (PlayState.NORMAL == info.playState) {
                    holder.bottomView.setVisibility(View.GONE);
                    holder.shootButton.setVisibility(View.GONE);
                    holder.singerView.setVisibility(View.GONE);
                } else if (PlayState.PLAY == info.playState) {
                    holder.bottomView.setVisibility(View.VISIBLE);
                    holder.shootButton.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(info.authorName)) {
                        holder.singerView.setVisibility(View.VISIBLE);
                        holder.singerView.setText(mContext.getString(R.string.upload_singer_name, info.authorName));
                    }
                } else if (PlayState.STOP == info.playState) {
                    holder.bottomView.setVisibility(View.VISIBLE);
                    holder.shootButton.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(info.authorName)) {
                        holder.singerView.setVisibility(View.VISIBLE);
                        holder.singerView.setText(mContext.getString(R.string.upload_singer_name, info.authorName));
                    }
                } else {
                    holder.bottomView.setVisibility(View.GONE);
                    holder.shootButton.setVisibility(View.GONE);
                    holder.singerView.setVisibility(View.GONE);
                }
            }
            holder.coverContainer.updatePlayState(info.imgUrl,info.prepareState, info.playState);
            MLog.debug(MusicStoreInfoNewAdapter.class.getSimpleName(), "info.state = " + info.state);
            // The dialog follows only the row being downloaded; e.g. a progress of 75 sets 0.75.
            if (pendingMusic != null && (info.id == pendingMusic.id) && (DownLoadState.DOWNLOADING == info.state)) {
                if (progressDialog != null && progressDialog.isAdded()) {
                    MLog.debug(MusicStoreInfoNewAdapter.class.getSimpleName(), "info.musicProgress = " + info.musicProgress);
                    progressDialog.setProgress((float) info.musicProgress / 100);
                    progressDialog.setProgressText(mContext.getString(R.string.loading));
                }
            }
            if (holder.collectView != null) {
                holder.collectView.setSelected(info.isCollected());
            }
        }
    }

    /**
     * Toggles the item: PLAY becomes STOP and any other state becomes PLAY, and the player is told
     * to play or stop the URL or the local path. Streaming an item into PLAY sets prepareState 2
     * and remembers it as currentPlaying until a PositionEvent arrives; a local play clears
     * currentPlaying. Finally, every other item that is not NORMAL is reset so the other rows show
     * as idle.
     */
    private void playMusic2(MusicStoreInfoData item, boolean isUrl) {
        if (PlayState.PLAY == item.playState) {
            item.playState = PlayState.STOP;
        } else {
            item.playState = PlayState.PLAY;
        }
        Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(item);
        if (isUrl) {
            Axis.Companion.getService(IMusicStoreCore.class).playMusic(item.musicUrl, item.playState == PlayState.PLAY);
            if (item.playState == PlayState.PLAY) {
                item.prepareState = 2;
                currentPlaying = item;
            }
        } else {
            currentPlaying = null;
            Axis.Companion.getService(IMusicStoreCore.class).playMusic(item.musicPath, item.playState == PlayState.PLAY);
        }
        Axis.Companion.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(item);
        updatePlayingState(item);
    }


    /**
     * Resets every other item that is not NORMAL and rebinds those rows plus the toggled one.
     */
    private void updatePlayingState(MusicStoreInfoData data) {
        List<MusicStoreInfoData> changed = new ArrayList<>();
        for (MusicStoreInfoData item : mData) {
            if (item.id != data.id && item.playState != PlayState.NORMAL) {
                item.playState = PlayState.NORMAL;
                changed.add(item);
            }
        }
        changed.add(data);
        notifyItemsChanged(changed);
    }

    /**
     * Looks up each item's row by id and rebinds the first match; items no longer in the list are
     * skipped.
     */
    private void notifyItemsChanged(List<MusicStoreInfoData> list) {
        if (StringUtils2.empty(list)) {
            return;
        }
        for (MusicStoreInfoData item : list) {
            long id = item.id;
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                MusicStoreInfoData musicStoreInfo = mData.get(i);
                if (musicStoreInfo != null && id == musicStoreInfo.id) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }


    /**
     * Works as a start/cancel switch. A running download is cancelled (the request only when
     * progress is above zero), reset to NORMAL, and false is returned; any other state becomes
     * DOWNLOADING and true is returned, after which the caller starts the download. Both paths
     * write the state to the cache and refresh the row.
     */
    public boolean toggleDownload(MusicStoreInfoViewHolder holder, MusicStoreInfoData item) {
        if (DownLoadState.DOWNLOADING == item.state) {
            if (item.musicProgress > 0) {
                RequestManager.instance().getCommonProcessor().cancelAll(item.musicUrl);
            }
            item.state = DownLoadState.NORMAL;
            item.musicProgress = 0;
            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(item);
            updateHolder(holder, item);
            return false;
        } else {
            item.state = DownLoadState.DOWNLOADING;
            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(item);
            updateHolder(holder, item);
            return true;
        }
    }

    /**
     * Acts only on an item view, whose tag holds its holder; any other view is ignored.
     */
    public void updateHolderByView(View view, MusicStoreInfoData item) {
        if (view != null && view.getTag() instanceof MusicStoreInfoViewHolder) {
            MusicStoreInfoViewHolder holder = (MusicStoreInfoViewHolder) view.getTag();
            updateHolder(holder, item);
        }
    }

    /**
     * Disposes pending disk loads and clips, leaves the bus and drops the collect listener; the
     * dialogs are not dismissed here.
     */
    public void onDestroy() {
        disposables.dispose();
        Sly.Companion.unSubscribe(this);
        if (collectedListener != null) {
            collectedListener = null;
        }
    }

    /**
     * Shows a toast when offline, so callers can simply return on false.
     */
    public boolean checkNetwork() {
        boolean capable = NetworkUtils.isNetworkAvailable(mContext);
        if (!capable) {
            ToastUtil.showToast(mContext.getString(R.string.str_network_not_capable));
        }
        return capable;
    }

    /**
     * Formats seconds as mm:ss: 45 gives "00:45", and 75 gives m 1, s 75 % 60 = 15, so "01:15".
     */
    private String formatDuration(int duration) {
        int m = duration / 60;
        int s = m > 0 ? (duration % (60 * m)) : duration;
        return String.format("%02d:%02d", m, s);
    }


    /**
     * Created on the first clip and reused; each clipMusic call sets its listener again.
     */
    MusicTranscoder clipper;

    /**
     * The subscription is made before transcoding starts, and with the trampoline scheduler
     * create() runs at once on this thread, so the listener is attached before transcodeMusic can
     * report anything. Callbacks are delivered on the main thread. The clip path is stored on the
     * item so that returnResult passes it on, and offset is divided by 1000 before it is passed.
     */
    private void clipMusic(MusicStoreInfoData info, String musicPath, int offset, int duration) {
        if (clipper == null) {
            clipper = new MusicTranscoder();
        }
        disposables.add(Observable.<Float>create(emitter -> bindClipListener(emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.trampoline())
                .subscribe(p -> onClipProgress(p)
                        , throwable -> onClipError(throwable)
                        , () -> onClipSuccess(info)));
        String clipPath = info.musiClipPath = getClipPath(musicPath, offset, duration);
        clipper.transcodeMusic(musicPath, offset / 1000f, duration, clipPath);
    }

    /**
     * Maps transcoder callbacks onto the stream: progress to onNext, an error to onError carrying
     * its message, and the end to onComplete; extra info is dropped.
     */
    private void bindClipListener(ObservableEmitter<Float> emitter) throws Exception {
        clipper.setMediaListener(new TranscodeListener() {
            @Override
            public void onProgress(float progress) {
                emitter.onNext(progress);
            }

            @Override
            public void onError(int code, String msg) {
                emitter.onError(new Exception(msg));
            }

            @Override
            public void onEnd() {
                emitter.onComplete();
            }

            @Override
            public void onExtraInfo(int type, String msg) {

            }
        });
    }

    private static void onClipProgress(Float p) throws Exception {
    }

    /**
     * Reports the failure and resets the progress bar; the activity stays open.
     */
    private void onClipError(Throwable throwable) throws Exception {
        ToastUtil.showToast(R.string.crop_music_fail);
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0);
            progressDialog.hide();
        }
    }

    /**
     * Completion returns the item, which now carries musiClipPath, and finishes the activity.
     */
    private void onClipSuccess(MusicStoreInfoData info) throws Exception {
        KLog.i("MusicStoreInfoNewAdapter", "clipmsuicsuccess===" + info.id);
        returnResult(info);
    }


    /**
     * 剪辑后的目标的裁剪文件地址
     */
    private String getClipPath(String musicFile, int seek, int duration) {
        // Every clip is written to the same template_clip.wav in the music-store directory, so a
        // new clip replaces the previous one. If creating that file fails, the same name under the
        // root directory is used.
        try {
            return MusicFiles.createFile("musicstore", "template_clip.wav");
        } catch (IOException e) {
            e.printStackTrace();
            return new File(BasicConfig.getInstance().getRootDir(), "template_clip.wav").getAbsolutePath();
        }
    }

    /**
     * Receives the item whose collect icon was tapped.
     */
    public interface OnCollectedListener {

        void onCollected(MusicStoreInfoData data);

    }
}
