/*
 * Shows one category of the music store as a paged list with pull-to-refresh and load-more. Pages
 * are requested from the IMusicStoreCore service with a cursor. The results come back as
 * MusicPageEvent, or TypedEvent on failure, and are filtered by typeId because every category
 * fragment receives the same events. PlayStateEvent and FlagEvent rewrite the play state of the
 * rows and push it back into the service's caches. Collect taps go through
 * MusicCollectionViewModel, and the row only changes when a MusicCollectEvent arrives.
 */
package com.template.list.music.ui;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.template.edit.videoeditor.component.BaseLinkFragment;
import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicPageEvent;
import com.template.list.music.event.PlayStateEvent;
import com.template.list.music.event.TypedEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.list.music.service.IMusicStoreCore;
import com.template.util.log.MLog;
import com.template.util.xml.CommonUtils;

import java.util.List;

import tv.athena.annotation.Subscribe;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtils2;

public class MusicStoreTypeFragment extends BaseLinkFragment {
    public static String TAG = "MusicStoreTypeFragment";

    private ImageView titleLeft;
    private TextView titleCenter;

    private View statusContainer;
    private TextView statusText;
    private ImageView statusImage;
    private ImageView noVideoImage;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;

    private MusicStoreInfoNewAdapter adapter;

    private MusicStoreNavInfo navInfo;

    /**
     * Category id taken from navInfo; page and error events for any other id are ignored. It stays
     * 0 when no nav info was passed.
     */
    private int typeId;
    /**
     * Cursor returned by the last page event and sent with the next load-more request;
     * requestFirstPage resets it to an empty string.
     */
    private String nextCursor;
    /**
     * Time of the last accepted pull-to-refresh, used to drop refreshes less than 3000 ms apart;
     * it starts at 0, so the first refresh always passes.
     */
    private long lastRefreshTime = 0;
    private boolean isEnd = false;
    /**
     * Set by requestFirstPage and requestNextPage, and read when the page event arrives to choose
     * between replacing and appending rows. Only one flag exists, so a response is matched to
     * whichever request was made last.
     */
    private boolean isFirstPageRequest = false;

    private String musicFromPath = "";
    private int recordDuration = 0;
    private MusicCollectionViewModel viewModel = null;

    /**
     * 是否是第一次加载
     */
    private boolean isFirstLoad = false;

    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static MusicStoreTypeFragment newInstance(MusicStoreNavInfo navInfo, String musicFromPath, int recordDuration) {
        MusicStoreTypeFragment fragment = new MusicStoreTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_nav_info", navInfo);
        bundle.putString("music_from_path", musicFromPath);
        bundle.putInt("record_duration", recordDuration);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Axis.Companion.getService(IMusicStoreCore.class).setEnableAutoPlayAfterDownloaded(true);
        int orientation = getActivity().getResources().getConfiguration().orientation;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the nav info is missing, typeId keeps its default of 0.
            navInfo = (MusicStoreNavInfo) bundle.getSerializable("key_nav_info");
            if (navInfo != null) {
                typeId = navInfo.id;
            }
            musicFromPath = getArguments().getString("music_from_path");
            recordDuration = getArguments().getInt("record_duration");
        }
        // Lets the first non-empty first-page response clear play states left over from earlier
        // screens.
        isFirstLoad = true;
        initViewModel();
    }

    private void initViewModel() {
        // Scoped to this fragment, so the view model lasts as long as the fragment does.
        viewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_normatype, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleLeft = view.findViewById(R.id.titlebar_left);
        titleCenter = view.findViewById(R.id.titlebar_center);
        statusContainer = view.findViewById(R.id.status_container);
        statusText = view.findViewById(R.id.status_tv);
        statusImage = view.findViewById(R.id.status_img);
        noVideoImage = view.findViewById(R.id.status_novideo);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        // Retry button; it is visible only in the load-failed state, since showEmptyView hides it.
        statusImage.setOnClickListener(v -> {
            requestFirstPage();
        });
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if the view was never created; stopMusic reads the adapter's data,
        // so it must stay inside this check.
        if (adapter != null) {
            adapter.onDestroy();
            stopMusic();
        }
    }

    /**
     * Sets up the list and the refresh listeners, then starts the first load. The adapter must
     * exist before setMode and the listeners, and autoRefresh has to come last.
     */
    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MusicStoreInfoNewAdapter(getContext(), musicFromPath, recordDuration);
        mRecyclerView.setAdapter(adapter);
        adapter.setMode(typeId);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Example: a pull 1200 ms after the last accepted one is closed at once and sends
                // no request; one 3500 ms later resets the timer and reloads.
                if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                    KLog.i("MsgCenterFragment", "避免重复刷新。。。");
                    MusicStoreTypeFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                requestFirstPage();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                requestNextPage();
            }
        });
        adapter.setCollectedListener(new MusicStoreInfoNewAdapter.OnCollectedListener() {
            @Override
            public void onCollected(MusicStoreInfoData musicInfoData) {
                if (!checkNetwork()) {
                    return;
                }
                if (CommonUtils.isFastClick(500)) {
                    return;
                }
                // Asks for the opposite of the current state. The row's collected flag changes
                // only when a MusicCollectEvent arrives.
                viewModel.collect(musicInfoData.id, !musicInfoData.isCollected());
            }
        });
        if (navInfo != null) {
            titleCenter.setText(navInfo.name);
        }
        // Triggers the refresh listener, which passes the 3000 ms check on the first call and
        // sends requestFirstPage.
        refreshLayout.autoRefresh();
    }

    private void requestFirstPage() {
        isFirstPageRequest = true;
        // An empty cursor asks the service for the first page.
        nextCursor = "";
        Axis.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextCursor, "");
    }

    private void requestNextPage() {
        isFirstPageRequest = false;
        Axis.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextCursor, "");
    }
    private void stopMusic() {
        // Each row that is playing is set back to normal and written to the cache, playback is
        // stopped, and FlagEvent(true) is posted. That event comes back through
        // refreshMuiscInfoState and resets every row.
        List<MusicStoreInfoData> listDatas = adapter.getData();
        if (listDatas != null) {
            for (int i = 0; i < listDatas.size(); i++) {
                MusicStoreInfoData data = listDatas.get(i);
                if (data.playState == IMusicStoreClient.PlayState.PLAY) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                    Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(data);
                    Axis.Companion.getService(IMusicStoreCore.class).stopMusic();
                    Sly.Companion.postMessage(new FlagEvent(true));
                }
            }
        }
    }
    @Subscribe
    public void onRequestMusicStoreInfoData(MusicPageEvent event) {
        List<MusicStoreInfoData> list = event.getMusicList();
        int  typeId = event.getTypeId();
        // Every category fragment receives page events, so only the one whose id matches acts on
        // them.
        if (this.typeId != typeId) {
            return;
        }
        hideStatusView();
        refreshLayout.finishRefresh();
        // At the end, the footer shows that there is no more data; otherwise load-more is enabled
        // again for the next cursor.
        if (event.isEnd) {
            isEnd = true;
            refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadmore(true);
            refreshLayout.finishLoadmore();
        }
        nextCursor = event.getNextCursor();
        // Stale play states are checked only when the list is being replaced, not when a page is
        // appended.
        if (isFirstPageRequest) {
            resetPlayStateIfFirstLoad(list);
        }
        adapter.updateData(isFirstPageRequest, list);
        // Checked after the update, so an empty first page, or a list with no items after it,
        // shows the empty view.
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        }
    }

    // On the first load, a non-normal play state left over in the list is reset for all listeners
    private void resetPlayStateIfFirstLoad(List<MusicStoreInfoData> list) {
        // Runs once per fragment instance, because isFirstLoad is cleared afterwards. An empty
        // list leaves the flag set, so the next first-page response checks again.
        if (!StringUtils2.empty(list) && isFirstLoad) {
            for (MusicStoreInfoData info : list) {
                if (info.playState != IMusicStoreClient.PlayState.NORMAL) {
                    KLog.w(TAG, "playstaus is not normal" + info);
                    // A music id of 0 makes resetMusicPlayState set every playing row to NORMAL,
                    // so one pair of posts covers the whole list and the loop breaks.
                    Sly.Companion.postMessage(new PlayStateEvent(0, IMusicStoreClient.PlayState.NORMAL));
                    Sly.Companion.postMessage(new FlagEvent(false));
                    break;
                }
            }
            isFirstLoad = false;
        }
    }

    @Subscribe
    public void onMusicStoreInfoDataError(TypedEvent event) {
        int typeId = event.getTypeId();
        if (this.typeId != typeId) {
            return;
        }
        refreshLayout.finishRefresh();
        // With nothing loaded yet, the failure view with retry replaces the list and load-more
        // stops. With rows already shown, they stay and only the load-more spinner ends.
        if (adapter == null || StringUtils2.empty(adapter.getData())) {
            refreshLayout.finishLoadmoreWithNoMoreData();
            showLoadFailed();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Subscribe
    public void resetMusicPlayState(PlayStateEvent event) {
        long musicId = event.getMusicId();
        IMusicStoreClient.PlayState playState = event.getPlayState();
        MLog.info(TAG, "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        if (adapter == null || StringUtils2.empty(adapter.getData())) {
            return;
        }
        List<MusicStoreInfoData> listDatas = adapter.getData();
        for (int i = 0; i < listDatas.size(); i++) {
            MusicStoreInfoData data = listDatas.get(i);
            // A music id of 0 sets the new state on every row that is currently PLAY. Otherwise
            // only the row with that id changes. Example: id 0 with NORMAL sets NORMAL on all rows
            // that are playing.
            if (musicId == 0) {
                if (data.playState == IMusicStoreClient.PlayState.PLAY) {
                    data.playState = playState;
                }
            } else {
                if (data.id == musicId) {
                    data.playState = playState;
                }
            }
            // Both the cache and the local store are written for every row, including rows this
            // event did not change, and the row is redrawn only if it is on screen.
            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(data);
            Axis.Companion.getService(IMusicStoreCore.class).updateLocalMusicInfoPlayState(data);
            refreshVisibleItem(i, data);
        }
    }

    /**
     * Items outside the range from findFirstVisibleItemPosition() to findLastVisibleItemPosition() are skipped here and rely on normal rebinding.
     */
    private void refreshVisibleItem(int dataIndex, MusicStoreInfoData musicInfoData) {
        int firstItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItemPostion = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (dataIndex < firstItemPosition || dataIndex > lastVisibleItemPostion) {
            return;
        }
        // Child views are indexed from the first visible row. Example: first visible 4 and data
        // index 6 give child 2.
        View viewHolder = mRecyclerView.getChildAt(dataIndex - firstItemPosition);
        adapter.updateHolderByView(viewHolder, musicInfoData);
    }
    @Subscribe
    public void refreshMuiscInfoState(FlagEvent event) {
        boolean isRefresh = event.getFlag();
        MLog.info(TAG, "refreshMusicInfoState isRefressh = %b, mTypeId = %d ", isRefresh, typeId);
        if (adapter != null) {
            // true sets every row to NORMAL and writes it to the cache; false passes the whole
            // list to the service to update its state. Either way, all rows are rebound
            // afterwards.
            if (isRefresh) {
                List<MusicStoreInfoData> dataList = adapter.getData();
                for (MusicStoreInfoData data : dataList) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                    Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(data);
                }
            } else {
                Axis.Companion.getService(IMusicStoreCore.class).updateMusicInfoState(adapter.getData());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideStatusView() {
        statusContainer.setVisibility(View.GONE);
    }

    /**
     * Failure state: network-failure image plus the retry button, which calls requestFirstPage.
     * Each view is null-checked, and nothing happens once the fragment is detached.
     */
    private void showLoadFailed() {
        if (!isAdded()) return;
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            statusImage.setVisibility(View.VISIBLE);
        }
        if ((noVideoImage != null)) {
            noVideoImage.setImageResource(R.drawable.bg_netfail_music);
            noVideoImage.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.str_load_fail_and_retry);
        }
    }

    /**
     * Empty state: like the failure state, but with the retry button hidden and the no-data text.
     */
    private void showEmptyView() {
        if (!isAdded()) return;
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            statusImage.setVisibility(View.GONE);
        }
        if ((noVideoImage != null)) {
            noVideoImage.setImageResource(R.drawable.bg_null_music);
            noVideoImage.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.music_search_no_data);
        }
    }

    @Subscribe
    public void onMusicCollectionEvent(MusicCollectEvent event) {
        // Result of the collect request sent in the adapter's collected listener; the adapter
        // updates the collected flag of the row with this id.
        adapter.updateCollectState(event.getMusicId(), event.isCollect());
    }

}
