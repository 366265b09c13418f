/*
 * Shows the locally stored music in a ListView and keeps it in step with the IMusicStoreCore
 * service and the Sly bus. onCreateView builds the list from a first synchronous fetch and shows
 * the loading view. That view is hidden only when a MusicListEvent reaches
 * onRequestLocalMusicList, which also replaces the adapter data. FlagEvents reset preview state
 * while the page is visible. A tap toggles preview playback, and a long press on a user recording
 * offers deletion. onDestroy stops any entry still playing before the adapter is torn down.
 */
package com.template.list.music.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.template.edit.videoeditor.component.BaseLinkFragment;
import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicListEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.service.IMusicStoreCore;
import com.template.util.log.MLog;
import com.template.util.share.DialogLinkManager;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends BaseLinkFragment {

    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }

    /**
     * Mirrors setUserVisibleHint and gates refreshMuiscInfoState, so play states are only reset
     * while this page is the visible one.
     */
    private boolean visibleToUser;
    private View loadingView;
    private View rootView;
    private ListView listView;
    private MusicStoreLocalMusicAdapter musicAdapter;
    /**
     * Passed to the first getLocalMusicList call and then cleared, so a later onCreateView on the
     * same instance passes false.
     */
    private boolean firstLoad = true;
    private String sourceTag;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_music_store, container, false);
        initView(rootView);
        return rootView;
    }

    void initView(View view) {
        listView = (ListView) view.findViewById(R.id.local_muisc_list);
        musicAdapter = new MusicStoreLocalMusicAdapter(getContext());
        musicAdapter.setSourceFrom(sourceTag);
        listView.setAdapter(musicAdapter);

        // The returned list is shown at once, but the loading view shown below stays up until
        // onRequestLocalMusicList calls hideLoading.
        List<MusicStoreInfoData> musicData
                = tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE, firstLoad);
        firstLoad = false;
        loadingView = view.findViewById(R.id.loading_text);
        // showLoading tolerates a null loadingView, so it must run after the findViewById above to
        // have any effect.
        showLoading();
        // 传入一个空列表
        tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).addUserTalkSongMusicToList(createEmptyMusicList());
        musicAdapter.setData(musicData);

        // 将选择事件单独放到一个监听器中
        musicAdapter.setClickListener( data -> addMusicItem(data));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //播放
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MLog.info("LocalMusicFragment", "onItemClick");

                MusicStoreInfoData data = musicAdapter.getMusic(position);
                // A null entry for the position is ignored rather than toggled.
                if (data != null) {
                    musicAdapter.togglePlay(data);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            //支持删除本地的录音
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MLog.info("LocalMusicFragment", "onItemLongClick");
                MusicStoreInfoData musicInfo = musicAdapter.getMusic(position);
                // Only entries flagged isUserRecord can be deleted. Returning false for any other
                // entry leaves the long press unconsumed.
                if (musicInfo != null && musicInfo.isUserRecord) {
                    showDeleteConfirm(musicInfo);
                    return true;
                }
                return false;
            }
        });
    }

    private void addMusicItem(MusicStoreInfoData data) {
        if (data != null) {
            musicAdapter.togglePlayAndNotify(data);
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public synchronized void hideLoading() {
        super.hideLoading();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private DialogLinkManager dialogLinkManager;

    /**
     * Created lazily on first use with the current activity, then reused for every later dialog.
     */
    private DialogLinkManager getDialogLinkManager() {
        if (dialogLinkManager == null) {
            dialogLinkManager = new DialogLinkManager(getActivity());
        }
        return dialogLinkManager;
    }

    private void showDeleteConfirm(final MusicStoreInfoData musicInfo) {
        getDialogLinkManager().showContentMessageOkCancelDialog(getString(R.string.music_confirm_deletion),
                getString(R.string.confirm_deletion),
                getString(R.string.think_a_little),
                true,
                true, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        // Any Throwable in these steps is only logged, and the remaining steps are
                        // skipped. For example, if removal from the adapter fails, the file is not
                        // deleted.
                        try {
                            // The order is: a MusicSelectEvent is posted to Sly, then the entry
                            // leaves the adapter list and the list from getLocalMusicList, then
                            // playMusic is called with false for its path, and only then is the
                            // file removed.
                            tv.athena.core.sly.Sly.Companion.postMessage(new MusicSelectEvent(musicInfo));

                            musicAdapter.getMusicList().remove(musicInfo);
                            musicAdapter.notifyDataSetChanged();
                            tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE).remove(musicInfo);

                            tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).playMusic(musicInfo.musicPath, false);
                            // The result is only logged, so a failed delete leaves the file on
                            // disk while the entry is already gone from both lists.
                            boolean delRet = com.template.util.FileUtil.deleteFile(musicInfo.musicPath);
                            MLog.info("LocalMusicFragment", "delete file ret =" + delRet);
                        } catch (Throwable e) {
                            MLog.error("LocalMusicFragment", "ex=" + e);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Do nothing
                    }
                });
    }

    @tv.athena.annotation.Subscribe
    public void onRequestLocalMusicList(MusicListEvent musicListEvent) {
        // Events can arrive after the fragment has left its activity, and getString and the views
        // would not be usable then.
        if (isDetached() || !isAdded()) {
            Log.w("LocalMusicFragment", "onRequestLocalMusicList: isDetached");
            return;
        }

        final List<MusicStoreInfoData> musicList = musicListEvent.getMusicList();
        // The loading view is hidden even when musicAdapter is still null, that is, before
        // onCreateView, in which case the event's list is dropped.
        hideLoading();
        if (musicAdapter != null) {
            musicAdapter.setData(musicList);
            // The empty view is shown only when the new data leaves the adapter with zero rows. A
            // non-empty update does not hide it here.
            if (musicAdapter.getCount() == 0) {
                showEmptyView(rootView, R.drawable.bg_null_music, getString(R.string.music_local_no_data));
            }
        }
    }


    @tv.athena.annotation.Subscribe
    public void refreshMuiscInfoState(FlagEvent event) {
        // Unlike onRequestLocalMusicList, this checks only isDetached and not isAdded.
        if (isDetached()) {
            Log.w("LocalMusicFragment", "refreshMusicInfoState: isDetached");
            return;
        }

        boolean isLocal = event.getFlag();
        MLog.info("LocalMusicFragment",
                "refreshMusicInfoState isLocal = %b, visibleToUser = %b", isLocal, visibleToUser);

        if (visibleToUser && musicAdapter != null) {
            //重置当前的试听状态
            if (!isLocal) {
                for (MusicStoreInfoData data : musicAdapter.getMusicList()) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                }
                musicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View.OnClickListener getRetryClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the core again with the flag true, as on a first load. The returned list is
                // discarded here, so the view changes only through later events.
                tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE, true);
            }
        };
    }

    private List<MusicStoreInfoData> createEmptyMusicList() {
        return new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        // Each entry still in PLAY is set back to NORMAL and its path is passed to playMusic with
        // false, so previews are stopped before the fragment goes away.
        if (musicAdapter != null) {
            List<MusicStoreInfoData> musicList = musicAdapter.getMusicList();
            for (int i = 0; i < musicList.size(); i++) {
                MusicStoreInfoData data = musicList.get(i);
                if (data.playState == IMusicStoreClient.PlayState.PLAY) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                    tv.athena.core.axis.Axis.Companion.getService(IMusicStoreCore.class).playMusic(data.musicPath, false);
                }
            }
        }
        super.onDestroy();
        // The adapter is released only after super.onDestroy, and only if onCreateView ever
        // created it.
        if (musicAdapter != null) {
            musicAdapter.onDestroy();
        }
    }
}
