/*
 * Shows the user's collected music as a paged list with pull-to-refresh and load-more, and swaps
 * in status panels for the logged-out, empty and load-failed states. Refresh and load-more
 * gestures ask MusicCollectionViewModel for pages. Its three LiveData streams (pages, errors,
 * removals) then update the adapter and stop the refresh layout's spinners. Tapping collect on a
 * row flips that track's collected flag through the view model. A PlayStateEvent that the sly
 * binder delivers can reset every row's play state.
 */
package com.template.list.music.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.template.edit.videoeditor.component.BaseLinkFragment
import com.template.list.R
import com.template.list.music.data.IMusicStoreClient
import com.template.list.music.event.PlayStateEvent
import com.template.list.music.repo.MusicStoreInfoData
import com.template.list.music.service.IMusicStoreCore
import com.template.util.xml.CommonUtils
import tv.athena.annotation.Subscribe
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

class MusicCollectionFragment : BaseLinkFragment() {

    /**
     * Status views are nullable and are looked up in onViewCreated, so every use goes through ?.
     * and does nothing before the view exists.
     */
    private var statusContainer: View? = null
    private var statusImg: ImageView? = null
    private var statusNoVideoImg: ImageView? = null
    private var noLoginLayout: View? = null
    private var statusTv: TextView? = null

    // 列表数据
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays null until initLiveData runs, so loadData and loadMoreData do nothing if they are
     * called earlier.
     */
    private var viewModel: MusicCollectionViewModel? = null
    private lateinit var adapter: MusicStoreInfoNewAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_music_collect, container, false)

        // The adapter is built here, before onViewCreated attaches it to the RecyclerView and the
        // observers start feeding it.
        adapter = MusicStoreInfoNewAdapter(context)
        adapter.setCollectedListener(object : MusicStoreInfoNewAdapter.OnCollectedListener {
            override fun onCollected(data: MusicStoreInfoData) {
                // When CommonUtils.isFastClick(300) reports a repeat tap, the click is logged and
                // dropped, so one burst of taps does not send several collect requests.
                if (CommonUtils.isFastClick(300)) {
                    KLog.i(TAG, "连续点击return")
                    return
                }
                if (checkNetwork()) {
                    // Playback stops only when a collected track that is playing is being
                    // un-collected, so the track does not keep playing after it leaves the list.
                    if (data.isCollected()) {
                        if (data.isPlaying) {
                            // 如果处于播放中先停止播放
                            Axis.getService(IMusicStoreCore::class.java)?.stopMusic()
                        }

                    }
                    // Sends the inverse of the current flag: a collected item sends false, an
                    // uncollected one sends true.
                    viewModel?.collect(data.id, !data.isCollected())
                }
            }

        })
        adapter.setSourceFrom("3")

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusContainer = view.findViewById(R.id.status_container)
        statusImg = view.findViewById(R.id.status_img)
        statusNoVideoImg = view.findViewById(R.id.status_novideo)
        noLoginLayout = view.findViewById(R.id.txt_login)
        statusTv = view.findViewById(R.id.status_tv)
        // This image is shown only in the load-failed panel, so tapping it retries through
        // autoRefresh, which fires onRefresh and then loadData.
        statusImg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                refreshLayout.autoRefresh()
            }
        })

        // This local shadows the field and is stored into it once it is set up.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        this.recyclerView = recyclerView

        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                loadData()
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                loadMoreData()
            }
        })

        // Observers are attached before any spinner is finished, and then the login prompt is
        // shown until some observer emission calls hideStatus.
        initLiveData()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadmore()

        showLoginStatus()
    }


    /**
     * The adapter is released with the fragment, not with its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter.onDestroy()
    }

    /**
     * When this page is selected again and the view model reports a dirty list, it reloads from
     * the first page.
     */
    override fun onSelected(index: Int) {
        super.onSelected(index)
        if (viewModel != null && viewModel!!.isDirtyList()){
            refreshLayout.autoRefresh()
        }
    }

    private fun initLiveData() {
        viewModel = ViewModelProviders.of(this).get(MusicCollectionViewModel::class.java)
        viewModel!!.getDataPageLiveData().observe(this, object : Observer<CollectMusicPage> {
            override fun onChanged(musicPage: CollectMusicPage?) {
                // The status panel is hidden on every emission, including a null page.
                hideStatus()
                if (musicPage == null) {
                    return
                }

                // 刷新SmartRefreshLayout
                if (musicPage.isFirst) {
                    // The first page stops the pull-to-refresh spinner and is passed to updateData
                    // with true; later pages pass false.
                    refreshLayout.finishRefresh()
                    adapter.updateData(true, musicPage.list)
                } else {
                    adapter.updateData(false, musicPage.list)
                }

                // The view model sets isEnd while more pages remain.
                if (musicPage.isEnd) {
                    // If isEnd is true, load-more is re-enabled and its spinner stopped. If it is
                    // false, the footer is switched to its no-more-data state.
                    refreshLayout.setEnableLoadmore(true)
                    refreshLayout.finishLoadmore()
                } else {
                    refreshLayout.finishLoadmoreWithNoMoreData()
                }
                // When the list is still empty after the update, the empty panel is shown, and a
                // refresh is also started if isEnd is false.
                if (adapter.itemCount == 0) {
                    // 没有数据时展示空页面
                    showEmptyData()
                    if (!musicPage.isEnd) {
                        refreshLayout.autoRefresh()
                    }
                }
            }
        })

        // Any load error stops both spinners and shows the retry panel, which also empties the
        // list.
        viewModel!!.getErrorLiveData().observe(this, object : Observer<Throwable> {
            override fun onChanged(throwable: Throwable?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadmore()
                showDataReload()
            }
        })

        // A removal drops the row with that store id. If the list becomes empty, it refreshes and
        // shows the empty panel.
        viewModel!!.getRemoveLiveData().observe(this, object : Observer<Long> {
            override fun onChanged(storeId: Long?) {
                if (storeId == null) {
                    return
                }
                adapter.removeById(storeId)
                if (adapter.itemCount == 0) {
                    refreshLayout.autoRefresh()
                    showEmptyData()
                }

            }

        })
    }


    /**
     * On top of the base behaviour, this also hides this fragment's own status container.
     */
    override fun hideStatus() {
        super.hideStatus()
        statusContainer?.visibility = View.GONE
    }

    private fun showDataReload() {
        // Panels are only changed while the fragment is attached, because results can arrive after
        // it is detached.
        if (!isAdded) {
            return
        }
        statusContainer?.visibility = View.VISIBLE
        statusImg?.visibility = View.VISIBLE
        statusNoVideoImg?.setImageResource(R.drawable.bg_netfail_music)
        statusNoVideoImg?.visibility = View.VISIBLE
        statusTv?.setText(R.string.str_load_fail_and_retry)
        noLoginLayout?.visibility = View.GONE
        // The list is cleared so the retry panel is not shown over stale rows.
        adapter.clearData()
    }

    private fun showEmptyData() {
        if (!isAdded) {
            return
        }
        statusContainer?.visibility = View.VISIBLE
        // The retry image is hidden because an empty result offers no reload tap here.
        statusImg?.visibility = View.GONE
        statusNoVideoImg?.setImageResource(R.drawable.bg_null_music)
        statusNoVideoImg?.visibility = View.VISIBLE
        statusTv?.setText(R.string.music_no_collect)
        noLoginLayout?.visibility = View.GONE
    }

    /**
     * The base class's reload action takes the same autoRefresh path as the status image.
     */
    override fun getLoadListener(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                refreshLayout.autoRefresh()
            }
        }
    }

    /**
     * Runs from onViewCreated without an isAdded check, and clears any rows so only the login
     * prompt is visible.
     */
    private fun showLoginStatus() {
        statusContainer?.visibility = View.VISIBLE
        statusImg?.visibility = View.GONE
        statusNoVideoImg?.setImageResource(R.drawable.bg_null_music)
        statusNoVideoImg?.visibility = View.VISIBLE
        statusTv?.setText(R.string.musicstore_login_tips)
        noLoginLayout?.visibility = View.VISIBLE
        adapter.clearData()
    }

    private fun loadData() {
        // Offline, it only stops the spinners so the layout is not left refreshing.
        if (!checkNetwork()) {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadmore()
            return
        }
        // Passing true asks for the first page. Both spinners are stopped right away, without
        // waiting, and the result arrives later through the page observer.
        viewModel?.getFavoriteList(true)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadmore()
    }


    private fun loadMoreData() {
        if (!checkNetwork()) {
            refreshLayout.finishLoadmore()
            return
        }
        // The no-argument call asks for the next page. Its spinner is stopped by the page or error
        // observer, not here.
        viewModel?.getFavoriteList()
    }

    @Subscribe
    fun tryStopAllMusic(event: PlayStateEvent) {
        if (!isAdded) {
            return
        }
        // Only events with musicId 0 and state NORMAL reset every row's play state; all other
        // events are ignored.
        if (event.musicId == 0L) {
            if (event.playState == IMusicStoreClient.PlayState.NORMAL) {
                adapter.resetPlayState()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These observers were registered with the fragment as owner, which outlives its view, so
        // they are removed here. The next onViewCreated registers fresh ones through initLiveData.
        viewModel?.getDataPageLiveData()?.removeObservers(this)
        viewModel?.getErrorLiveData()?.removeObservers(this)
        viewModel?.getRemoveLiveData()?.removeObservers(this)
    }

    companion object {
        private const val TAG = "MusicCollectionFragment"
    }
}
