/*
 * Shows one music category as a pull-to-refresh, paged list with a navigation header on top.
 * Requests go out through the IMusicStoreCore service, and results come back as bus events handled
 * by the @Subscribe methods; page and error events for another type id are ignored. nextCursor and
 * pendingFlag are the shared paging state: refreshData clears the cursor and sets the flag,
 * loadMoreData reuses the cursor, and the page handler stores the next cursor and passes the flag
 * to adapter.updateList. Download, play and collect events patch items in place and redraw only
 * the affected rows where possible.
 */
package com.template.list.music.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.template.edit.videoeditor.component.BaseFragment;
import com.template.list.R;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicDetailEvent;
import com.template.list.music.event.MusicPageEvent;
import com.template.list.music.event.NavInfoEvent;
import com.template.list.music.event.NavListEvent;
import com.template.list.music.event.PlayStateEvent;
import com.template.list.music.event.TypedEvent;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.list.music.service.IMusicStoreCore;
import com.template.util.log.MLog;
import com.template.util.xml.CommonUtils;

import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.annotation.Subscribe;
import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtils2;
import tv.athena.util.valid.BlankUtil;

/**
 * 音乐分类列表展示
 *
 */
public class MusicFeaturedFragment extends BaseFragment {
    private static String TAG = "MusicFeaturedFragment";
    private View statusContainer;
    private TextView statusText;
    private ImageView statusImage;
    private ImageView statusNoVideo;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private MusicFeaturedAdapter adapter;

    private MyMusicNavExpandHeader navHeader;

    private String nextCursor; // 下一页的页面游标
    /**
     * Time of the last accepted pull-to-refresh, in ms; it starts at 0, so the first pull always
     * passes the 3-second guard. Only the pull listener updates it, not the retry image or the
     * cache path.
     */
    private long lastRefreshTime = 0;
    /**
     * It is a single flag set before each request and read when a page arrives, so a load-more
     * issued while a refresh is still pending overwrites it.
     */
    private boolean pendingFlag = false;  // true:刷新   false:下一页
    private boolean isRefresh = false;
    /**
     * Taken from the nav info argument and left at 0 when there is none. Page and error events are
     * dropped unless their type id equals this value.
     */
    private int typeId;
    private MusicCollectionViewModel viewModel = null;
    private MusicStoreNavInfo navInfo;

    /**
     * navInfo is stored under the same key that onCreate reads, inside the arguments bundle, so it
     * is available again when the fragment is re-created.
     */
    public static MusicFeaturedFragment newInstance(MusicStoreNavInfo navInfo) {
        MusicFeaturedFragment fragment = new MusicFeaturedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_nav_info", navInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        if (extras != null) {
            navInfo = (MusicStoreNavInfo) extras.getSerializable("key_nav_info");
            if (navInfo != null) {
                typeId = navInfo.id;
            }

        }
        // Created in onCreate, before any view exists, so the view model is ready by the time the
        // collect listener set in initView first uses it.
        initViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_featured, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusContainer = view.findViewById(R.id.status_container);
        statusText = view.findViewById(R.id.status_tv);
        statusImage = view.findViewById(R.id.status_img);
        statusNoVideo = view.findViewById(R.id.status_novideo);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        initView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel.class);
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MusicFeaturedAdapter(getContext());
        mRecyclerView.setAdapter(adapter);

        navHeader = new MyMusicNavExpandHeader(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        navHeader.setLayoutParams(params);
        navHeader.setVisibility(View.VISIBLE);
        adapter.setHeaderAndEmpty(true);
        // The nav header becomes the adapter's header view, which shifts every data position by
        // the header count; refreshItemView corrects for that shift.
        adapter.addHeaderView(navHeader);

        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);
        navHeader.setMusicNavClickListener(MusicFeaturedFragment::openNavInfo);
        statusImage.setOnClickListener(v -> refreshData());
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull less than 3000 ms after the last accepted one is closed at once without a
                // request. For example, last accepted at 10000 and a new pull at 12000 gives 2000
                // < 3000, so it is skipped.
                if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                    KLog.i("MsgCenterFragment", "避免重复刷新。。。");
                    smartRefreshLayout.finishRefresh();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                refreshData();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
        adapter.setCollectListener(new MusicFeaturedAdapter.OnCollectListener() {
            @Override
            public void onCollected(MusicStoreInfoData musicStoreInfoData) {
                // The collect toggle needs network and is dropped when
                // CommonUtils.isFastClick(500) reports a fast click; otherwise it requests the
                // opposite of the item's current collected state.
                if (!checkNetworkAvailable()) {
                    return;
                }
                if (CommonUtils.isFastClick(500)) {
                    return;
                }
                viewModel.collect(musicStoreInfoData.id, !musicStoreInfoData.isCollected());
            }
        });
        // With cached data, the header and list are filled from the cache at once and a refresh is
        // still requested. Without it, autoRefresh goes through the pull-to-refresh listener,
        // which passes the guard because lastRefreshTime is still 0.
        if (Axis.Companion.getService(IMusicStoreCore.class).hasCacheReqData()) {
            navHeader.setData(Axis.Companion.getService(IMusicStoreCore.class).getCacheNavReqData());
            adapter.updateList(true, Axis.Companion.getService(IMusicStoreCore.class).getCacheHomeMusicReqData());
            refreshData();
        } else {
            smartRefreshLayout.autoRefresh();
        }
    }

    private static void openNavInfo(MusicStoreNavInfo info) {
        // A null selection posts nothing; otherwise the chosen nav entry is broadcast as a
        // NavInfoEvent.
        if (info != null) {
            Sly.Companion.postMessage(new NavInfoEvent(info));
        }
    }

    private void refreshData() {
        // Resets paging: the empty cursor asks for the first page, and the nav list is requested
        // again along with it.
        pendingFlag = true;
        nextCursor = "";
        Axis.Companion.getService(IMusicStoreCore.class).requestNavDataNew();
        Axis.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextCursor, "");
    }

    private void loadMoreData() {
        // Continues from the cursor saved by the last page event; the result is handled by
        // onRequestMusicStoreInfoData just like a refresh.
        pendingFlag = false;
        Axis.Companion.getService(IMusicStoreCore.class).requestMusicInfoDataNew(typeId, nextCursor, "");
    }


    @Subscribe
    public void onRequestMusicStoreNavInfo(NavListEvent event) {
        List<MusicStoreNavInfo> navInfos = event.getNavInfos();
        MLog.info(TAG, "onRequestMusicStoreNavInfo navInfo size() = %d ", navInfos == null ? 0 : navInfos.size());
        // A null or empty nav list leaves the current header contents unchanged.
        if (navInfos != null && navInfos.size() > 0) {
            navHeader.setData(navInfos);
        }

    }

    @Subscribe
    public void onRequestMusicStoreInfoData(MusicPageEvent event) {
        List<MusicStoreInfoData> list = event.getMusicList();
        int type = event.getTypeId();
        if (this.typeId != type) {
            return;
        }
        MLog.info(TAG, "onRequestMusicStoreInfoData  = %d ", list.size());

        hideStatusView();
        smartRefreshLayout.finishRefresh();
        // On the last page, load-more is closed with a no-more-data state; otherwise load-more and
        // auto load-more are switched back on.
        if (event.isEnd) {
            smartRefreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadmore();
            smartRefreshLayout.setEnableLoadmore(true);
            smartRefreshLayout.setEnableAutoLoadmore(true);
        }
        // Saved for the next loadMoreData call.
        nextCursor = event.getNextCursor();
        adapter.updateList(this.pendingFlag, list);
        // Shown only when no song is left after the update.
        if (adapter.getData().isEmpty()) {
            showEmptyState();
        }
        // The cache is saved only after a refresh, not after appended pages.
        if (this.pendingFlag) {
            Axis.Companion.getService(IMusicStoreCore.class).savaCacheMusicAndNavReqData();
        }
    }

    @Subscribe
    public void onMusicStoreInfoDataError(TypedEvent event) {
        int type = event.getTypeId();
        if (this.typeId != type) {
            return;
        }
        smartRefreshLayout.finishRefresh();
        // If items are already shown, the error only ends the load-more spinner and the list is
        // kept. With an empty list, load-more is closed and the error view is shown; its image
        // calls refreshData on click.
        if (adapter != null && !StringUtils2.empty(adapter.getData())) {
            smartRefreshLayout.finishLoadmore();
        } else {
            smartRefreshLayout.finishLoadmoreWithNoMoreData();
            showLoadError();
        }
    }

    @Subscribe
    public void refreshMusicDownloadState(MusicDetailEvent event) {
        MusicStoreInfoData data = event.getMusic();
        // Updates for an item still DOWNLOADING are skipped when musicFunction is set. For
        // example, a non-blank musicFunction with state DOWNLOADING is ignored, while the same
        // data with any other state passes. An ERROR state also shows a toast before the item is
        // patched.
        if (data != null && (BlankUtil.isBlank(data.musicFunction) || data.state != IMusicStoreClient.DownLoadState.DOWNLOADING)) {
            if (data.state == IMusicStoreClient.DownLoadState.ERROR) {
                showShortToast(getString(R.string.music_download_error));
            }

            List<MusicStoreInfoData> list = adapter.getData();
            // Only the first item with a matching id is patched. Play state is copied only when
            // musicFunction is blank, so other updates keep the item's current play state.
            for (int i = 0; i < list.size(); i++) {
                MusicStoreInfoData info = list.get(i);
                if (data.id == info.id) {
                    info.musicPath = data.musicPath;
                    info.musicProgress = data.musicProgress;
                    if (BlankUtil.isBlank(data.musicFunction)) {
                        info.playState = data.playState;
                    }
                    info.state = data.state;
                    refreshItemView(i, info);
                    break;
                }
            }
        }
    }

    /**
     * 重置 item 的播放状态，musicId 为 0 时重置所有 item
     */
    @Subscribe
    public void resetMusicPlayState(PlayStateEvent event) {
        long musicId = event.getMusicId();
        IMusicStoreClient.PlayState playState = event.getPlayState();
        MLog.info(TAG, "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        if (adapter != null) {
            List<MusicStoreInfoData> list = adapter.getData();
            if (!StringUtils2.empty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    MusicStoreInfoData info = list.get(i);
                    // A musicId of 0 means every item: each item whose play state differs is
                    // updated and cached, and the whole list is redrawn once after the loop. Any
                    // other id updates, caches and redraws only the first matching item.
                    if (musicId == 0) {
                        if (info.playState != playState) {
                            info.playState = playState;
                            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(info);
                        }
                    } else {
                        if (info.id == musicId) {
                            info.playState = playState;
                            Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoPlayState(info);
                            refreshItemView(i, info);
                            break;
                        }
                    }

                }
                if (musicId == 0) {
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    private void refreshItemView(int position, MusicStoreInfoData info) {
        // Adapter positions include the header, so data index i maps to i plus the header count;
        // with the one nav header, index 3 is adapter position 4. Only a row currently on screen
        // is redrawn here, while the patched data object stays in the list.
        int firstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();

        int adapterPosition = position + adapter.getHeaderLayoutCount();
        if (adapterPosition >= firstVisibleItemPosition && adapterPosition <= lastVisibleItemPosition) {
            View view = mRecyclerView.getLayoutManager().findViewByPosition(adapterPosition);
            adapter.refreshViewState(view, info);
        }
    }

    /**
     * 刷新列表中音乐的状态
     */
    @Subscribe
    public void refreshMusicInfoState(FlagEvent event) {
        boolean isRefressh = event.getFlag();
        MLog.info(TAG, "refreshMusicInfoState isRefressh = %b, mTypeId = %d ", isRefressh, typeId);
        if (adapter != null) {
            // true resets every item to NORMAL and updates each cached entry; false hands the
            // whole list to the core service. In both cases all rows are redrawn afterwards.
            if (isRefressh) {
                // 清空所有音乐的播放状态
                for (MusicStoreInfoData data : adapter.getData()) {
                    data.playState = IMusicStoreClient.PlayState.NORMAL;
                    Axis.Companion.getService(IMusicStoreCore.class).updateCacheMusicInfoState(data);
                }
            } else {
                Axis.Companion.getService(IMusicStoreCore.class).updateMusicInfoState(adapter.getData());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onMusicCollectionEvent(MusicCollectEvent event) {
        adapter.updateCollectState(event.getMusicId(), event.isCollect());
    }

    private void hideStatusView() {
        // Status views are null until onViewCreated, hence the null checks here and in the two
        // show methods.
        if (statusContainer != null) {
            statusContainer.setVisibility(View.GONE);
        }
    }


    private void showLoadError() {
        // Does nothing once the fragment is detached. Unlike the empty state, this makes the retry
        // image visible so a tap can trigger refreshData.
        if (!isAdded()) {
            return;
        }
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            statusImage.setVisibility(View.VISIBLE);
        }
        if (statusNoVideo != null) {
            statusNoVideo.setImageResource(R.drawable.bg_netfail_music);
            statusNoVideo.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.str_load_fail_and_retry);
        }
    }

    private void showEmptyState() {
        // The retry image is hidden here, so an empty result offers no tap-to-retry; only
        // pull-to-refresh is left.
        if (!isAdded()) {
            return;
        }
        if (statusContainer != null) {
            statusContainer.setVisibility(View.VISIBLE);
        }
        if (statusImage != null) {
            statusImage.setVisibility(View.GONE);
        }
        if (statusNoVideo != null) {
            statusNoVideo.setImageResource(R.drawable.bg_null_music);
            statusNoVideo.setVisibility(View.VISIBLE);
        }
        if (statusText != null) {
            statusText.setText(R.string.music_search_no_data);
        }
    }


}
