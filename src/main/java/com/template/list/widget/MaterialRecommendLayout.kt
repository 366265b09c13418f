/*
 * Shows a two-column staggered grid of recommended materials that loads more results as the user
 * scrolls, pulls to refresh or triggers load-more. Every request goes through getMaterialList,
 * which subscribes on an io thread and delivers on the main thread. It then updates the paging
 * flags and hands the data to materialUpdate, which replaces or appends the adapter list. The page
 * cursor, first/last-page flags and latest request handle live in the companion object and are
 * shared by all instances, while isLoading and requestDisposable belong to each instance. A scroll
 * listener drives preloading, the end-of-list view, exposure reporting and the ScrollObservable
 * callback.
 */
package com.template.list.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.template.edit.videoeditor.dialog.popupwindow.HomeStickyDialog
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.edit.videoeditor.pojo.StatReportInfo
import com.template.list.R
import com.template.list.home.HomeMainManager
import com.template.list.home.MaterialRepository
import com.template.list.home.databean.MaterialListResponse
import com.template.list.materialresources.pojo.MaterialData
import com.template.list.player.SmallVideoPrepareManager
import com.template.util.BasicConfig
import com.template.util.DensityUtils
import com.template.util.ScreenUtils
import com.template.util.ScrollObservable
import com.template.util.ScrollObserver
import com.template.util.http.cache.FetchGsonCachedData
import com.template.util.recyclerview.GridItemDecoration

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import mt.service.billing.BillingIntentBuilder
import mt.service.billing.IBillingProxyService
import mt.service.template.IMaterialService

import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

/**
 * Open so subclasses can supply their own adapter through createAdapter and change the purchase
 * entry through showOnVip.
 */
open class MaterialRecommendLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ScrollObservable {

    var mMaterialAdapter: MaterialRecommendRecyclerAdapter? = null
    private var scrollObserver: ScrollObserver? = null

    var lastVerticalOffset: Int = 0
    var firstLoadSuccess = false
    var totalHeight = 0
    /**
     * Read from IMaterialService in onViewAdded; its biId, type and smallType become the query of
     * every list request.
     */
    private var materialItem: MaterialItem? = null

    var screenHeight = 0
    private val PRELOAD_SIZE = 4
    private val NO_POSITION = -1
    /**
     * Cached item height in pixels, computed once by getCalcHeight; 0 means not yet computed.
     */
    private var calcHeight = 0
    /**
     * Picked once per instance in the range 0 to 9999 and sent unchanged with every page request
     * from this instance.
     */
    private val seed: Long = (Math.random() * 10000).toLong()
    private var startExposureTime: Long = -1
    private var mRootView: View? = null
    private var materialRecyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null

    private var staggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    private var itemDecoration: GridItemDecoration? = null
    private var rootLayout: ConstraintLayout? = null
    private var noDataView: View? = null

    /**
     * Per-instance guard so that only one request is in flight; cleared in endRequest on success
     * and on error.
     */
    private var isLoading: Boolean = false
    /**
     * Handle of this instance's own request, kept apart from the shared companion handle that
     * another instance may overwrite.
     */
    private var requestDisposable: Disposable? = null

    init {
        mRootView = LayoutInflater.from(context).inflate(R.layout.material_recommend_layout, this, true)
        materialRecyclerView = findViewById(R.id.material_recycler_view)
        refreshLayout = findViewById(R.id.refresh_layout)
        rootLayout = findViewById(R.id.root_layout)
        noDataView = findViewById(R.id.no_data_view)
        initView()
    }

    /**
     * Runs each time a child is added to this layout, so each addition re-reads the current
     * material, sets the adapter's mFrom to -1 and restarts paging at page 1.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)

        val service = Axis.getService(IMaterialService::class.java)
        if (service != null) {
            materialItem = service.currentMaterial() as MaterialItem?
        }

        mMaterialAdapter?.mFrom = -1
        reloadFromFirstPage()

        val vto = viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes itself on the first layout pass, so the recycler height is set only once
                // per added child.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layoutParams = materialRecyclerView?.layoutParams as? ConstraintLayout.LayoutParams
                layoutParams?.let {
                    it.height = ScreenUtils.getInstance().heightPixels
                    materialRecyclerView?.layoutParams = it
                }
            }
        })
    }

    private fun initView() {
        // Two vertical columns; the span count also sizes the arrays used by
        // getMinFirstVisiblePosition and getMaxLastVisiblePosition.
        staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        materialRecyclerView?.layoutManager = staggeredGridLayoutManager
        itemDecoration = GridItemDecoration(DensityUtils.dip2px(6f))
        itemDecoration?.setShowTopBottomEdge(false)
        itemDecoration?.setShowLeftRightEdge(true)
        materialRecyclerView?.addItemDecoration(itemDecoration!!)
        createAdapter()

        // The adapter is configured and init is called before it is attached, so it already knows
        // the item height, parent and padding when the first bind happens.
        itemDecoration?.setHeaderCount(0)
        mMaterialAdapter?.calcHeight = getCalcHeight()
        mMaterialAdapter?.parent = materialRecyclerView!!
        mMaterialAdapter?.padding = DensityUtils.dip2px(6f)
        mMaterialAdapter?.init()
        materialRecyclerView?.adapter = mMaterialAdapter

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val computeVerticalScrollOffset = recyclerView?.computeVerticalScrollOffset() ?: 0
                val computeVerticalScrollExtent = recyclerView?.computeVerticalScrollExtent() ?: 0
                val computeVerticalScrollRange = recyclerView?.computeVerticalScrollRange() ?: 0

                KLog.d("jdoe_scroll", "${computeVerticalScrollOffset }, $computeVerticalScrollExtent, $computeVerticalScrollRange, ${getCalcHeight()}")
                // 距离底部不足5个item高度时预加载下一页
                if ( (computeVerticalScrollRange- computeVerticalScrollOffset - computeVerticalScrollExtent < getCalcHeight() * 5) && !isLastPage) {
                    getMaterialList()
                }

                // The end-of-list view appears only on the last page and only when the viewport
                // reaches exactly the bottom of the scroll range; any other scroll hides it.
                if (isLastPage && computeVerticalScrollExtent + computeVerticalScrollOffset == computeVerticalScrollRange) {
                    noDataView?.visibility = View.VISIBLE
                } else {
                    noDataView?.visibility = View.GONE
                }
                scrollObserver?.onScroll(computeVerticalScrollOffset)
                reportExposure()
            }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // Tells SmallVideoPrepareManager that scrolling has stopped; dragging
                            // takes no action.
                            SmallVideoPrepareManager.onScrollIdle()
                        }
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                        }
                    }
                }
            }
        materialRecyclerView?.addOnScrollListener(scrollListener!!)

        materialRecyclerView?.let { HomeStickyDialog.bindRecyclerView(it) }

        refreshLayout?.setOnRefreshListener(OnRefreshListener {
            // Pull-to-refresh goes through getFirstPage, which cancels any in-flight request first
            // so the page-1 request is not blocked by isLoading.
            getFirstPage()
        })

        refreshLayout?.setOnLoadmoreListener(OnLoadmoreListener {
            getMaterialList()
        })
        // With no billing service or when already purchased, the bottom purchase entry is hidden;
        // otherwise a click opens the subscription screen with from "8" and, when the material has
        // one, its biid.
        val dev = Axis.getService(IBillingProxyService::class.java)
        val flag = dev?.isPurchased

        if (dev == null) {
            showOnVip(GONE)
        } else if (flag == true) { // vip
            showOnVip(GONE)
        } else {
            val map = HashMap<String, String>()
            val id = materialItem?.biIdOrMateriaId
            id?.let { map["biid"] = it }
           val dew = BillingIntentBuilder().setFrom("8").fromMap(map).build();
            findViewById<View>(R.id.vip_bottom).setOnClickListener{
                dev.gotoSubActivity(context, dew)
            }
        }
    }

    open fun createAdapter() {
        mMaterialAdapter = MaterialRecommendRecyclerAdapter()
    }
    open fun showOnVip(visiable: Int) {
        findViewById<View>(R.id.vip_bottom).visibility = visiable
    }

    fun getFirstLoadSuccessOf(): Boolean {
        return firstLoadSuccess
    }

    fun markFirstLoadSuccess(success : Boolean){
        firstLoadSuccess = success
    }

    /**
     * A null data value, used for failures and non-zero codes, only closes both the refresh and
     * load-more indicators. The list is replaced or appended according to isFirstPage, which
     * getMaterialList must set before calling this.
     */
    fun materialUpdate(data: MaterialData?) {

        KLog.d("MaterialRecommendLayout", "materialListLd: $data, page: $page")
        if (null == data) {
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadmore()
            return
        }
        mMaterialAdapter?.type = ""
        if (!isFirstPage) {
            mMaterialAdapter?.addList(data.list ?: ArrayList())
        // On the last page, load-more is closed in its no-more-data state; otherwise it is closed
        // normally so the gesture can fire again.
        if (isLastPage) {
            refreshLayout?.finishLoadmoreWithNoMoreData()
        } else {
            refreshLayout?.finishLoadmore()
        }
        } else {
            KLog.i("MaterialRecommendLayout","firstPage===")
            mMaterialAdapter?.replaceList(data.list ?: ArrayList())
        refreshLayout?.finishRefresh()
        }
    }

    /**
     * Unlike getFirstPage, this does not cancel a running request, so it does nothing while this
     * instance is still loading.
     */
    fun reloadFromFirstPage() {
        page = 1
        getMaterialList()
    }

    /**
     * Returns early when either position is RecyclerView.NO_POSITION (-1), as happens with no
     * laid-out items.
     */
    private fun reportExposure(){
        val firstPosition: Int = getMinFirstVisiblePosition()
        val lastPosition: Int = getMaxLastVisiblePosition()
        val map: HashMap<String, StatReportInfo> = HashMap<String, StatReportInfo>()
        if (firstPosition < 0 || lastPosition < 0) {
            return
        }
        val startPosition = mMaterialAdapter?.headerLayoutCount ?: 0
        // Converts grid positions into data indices by subtracting the header count; for example,
        // 0 headers with visible positions 2 to 8 give indices 2 to 8.
        val pos = Math.max(0, firstPosition - startPosition)
        val le = lastPosition - startPosition
        KLog.i("MaterialRecommendLayout", "=== start postion=== ${startPosition} ${pos} ${le} ${mMaterialAdapter?.data?.size}")
        if (pos < 0 || le < 0){
            return
        }

        if (map.size > 0) {
            HomeMainManager.getInstance().updateCache(map)
        }
    }
    /**
     * Takes each column's first visible position and returns the smallest; the throw can only
     * happen if the layout manager was never created in initView.
     */
    private fun getMinFirstVisiblePosition(): Int {
        if (staggeredGridLayoutManager == null) {
            throw RuntimeException("Unsupported LayoutManager used. " +
                    "Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")
        }
        val intarr = IntArray(staggeredGridLayoutManager!!.spanCount)
        staggeredGridLayoutManager!!.findFirstVisibleItemPositions(intarr)
        return findMinOf(intarr)
    }

    private fun findMinOf(intarr: IntArray): Int {
        // Needs at least one element; the array always has spanCount entries. For example, [3, 2]
        // gives 2.
        var min = intarr[0]
        for (value in intarr) {
            if (value < min) {
                min = value
            }
        }
        return min
    }

    /**
     * @return 各列最后可见item中最大的adapter position
     */
    private fun getMaxLastVisiblePosition(): Int {
        if (staggeredGridLayoutManager == null) {
            throw RuntimeException("Unsupported LayoutManager used. " +
                    "Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")
        }
        val intarr = IntArray(staggeredGridLayoutManager!!.spanCount)
        staggeredGridLayoutManager!!.findLastVisibleItemPositions(intarr)
        return findMaxOf(intarr)
    }

    private fun findMaxOf(intarr: IntArray): Int {
        // For example, last visible positions [7, 8] give 8.
        var max = intarr[0]
        for (value in intarr) {
            if (value >= max) {
                max = value
            }
        }
        return max
    }

    /**
     * @return the calc height
     */
    private fun getCalcHeight(): Int {
        if (calcHeight > 0) {
            KLog.d("MaterialRecommendLayout", "getCalcHeight=== $calcHeight")
            return calcHeight
        } else {
            // 计算item高度
            calcHeight =
                (ScreenUtils.getScreenRealWidth(BasicConfig.getInstance().getAppContext()) * 0.47  * 1.3334f).toInt()
            return calcHeight
        }
    }

    /**
     * If a request is in flight it is disposed and the load-more indicator is closed, so the
     * refresh is never dropped by the isLoading guard.
     */
    fun getFirstPage() {
        if (isLoading) {
            endRequest()
            refreshLayout?.finishLoadmore()
        }
        page = 1
        getMaterialList()
    }

    /**
     * Disposes this layout's request, clears the shared handle only while it is this one's, and
     * ends the load.
     */
    private fun endRequest() {
        requestDisposable?.dispose()
        if (materialListDisposable === requestDisposable) materialListDisposable = null
        requestDisposable = null
        isLoading = false
    }

    /**
     * The flags are set before materialUpdate reads them, and page is advanced only after a code-0
     * response, so a failed page is requested again next time.
     */
    @SuppressLint("CheckResult")
    fun getMaterialList() {
        if (isLoading) {
            return
        }
        isLoading = true
        KLog.w("MaterialRecommendLayout","getMaterialList")
        // The network or cache work runs on Schedulers.io, and both callbacks run on the main
        // thread, where they touch the views and adapter.
        requestDisposable = scheduleNetOrCatchObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    KLog.d("MaterialRecommendLayout","getMaterialList success totalCount: ${response.data?.totalCount}, totalPageCount: ${response.data?.totalPageCount}, lisSize: ${response.data?.list?.size}, page: $page, type: $type")
                    if (response.code == 0) {
                        if (page == 1) {
                            if ((response.data?.list?.size ?: 0) > 0) {
                                markFirstLoadSuccess(true)
                            }
                            isFirstPage = true
                            // For example, a totalPageCount of 1 marks page 1 as the last page at
                            // once; a missing count gives 0, so page 1 is not treated as last.
                            isLastPage = page == (response.data?.totalPageCount ?: 0)
                        } else {
                            // For example, with 3 pages in total, page 2 leaves more to load,
                            // while page 3 or higher sets isLastPage, which stops scroll
                            // preloading.
                            if (page < (response.data?.totalPageCount ?: 0)) {
                                isFirstPage = false
                                isLastPage = false
                            } else {
                                isFirstPage = false
                                isLastPage = true
                            }
                        }
                        materialUpdate(response.data)
                        page = page + 1
                    } else {
                        materialUpdate(null)
                    }
                    // Runs on both success and server-error paths so the next scroll or gesture
                    // can start a new request.
                    endRequest()
                }, { e->
                    KLog.d("MaterialRecommendLayout","getMaterialList error $e, type: $type")
                    // An error leaves page unchanged, and on page 1 it also clears
                    // firstLoadSuccess so callers can see that nothing was shown.
                    if (page == 1) {
                        materialUpdate(null)
                        markFirstLoadSuccess(false)
                        isFirstPage = true
                    } else if (page > 1) {
                        materialUpdate(null)
                        isFirstPage = false
                    }
                    endRequest()
                },
                { },
                { }
            )
        // Publishes this request as the latest one in the shared handle; endRequest clears the
        // shared handle only while it still points here.
        materialListDisposable = requestDisposable
    }

    /**
     * Reads the shared page at build time to pick the path. Page 1 is wrapped in
     * FetchGsonCachedData under the key "getMaterialListV2", while later pages call
     * MaterialRepository directly with the same material fields and seed.
     */
    private fun scheduleNetOrCatchObservable(): Observable<MaterialListResponse> {
        var biId = ""
        var type = ""
        var smallType = ""
        this.materialItem?.let {
            biId = it.biId
            type = it.type ?: ""
            smallType = it.smallType ?: ""
        }

        // 首页走缓存，其余页直接请求网络
        return if (page > 1) {
            MaterialRepository.loadMaterialList(page, pageNum, biId, type, smallType, seed)
        } else {
            object : FetchGsonCachedData<MaterialListResponse>(
                "getMaterialListV2",
                MaterialListResponse::class.java
            ) {
                override fun loadFromRemote(): Observable<MaterialListResponse> {
                    // page is read when loadFromRemote runs, not when this object is built.
                    return MaterialRepository.loadMaterialList(page, pageNum, biId, type, smallType, seed)
                }
            }.asObservable()
        }
    }

    /**
     * Keeps only one observer; a later call replaces the earlier one, which then stops receiving
     * scroll offsets.
     */
    override fun subscribe(scrollObserver: ScrollObserver) {
        this.scrollObserver = scrollObserver
    }

    override fun scrollTop() {
        // Jumps straight to the first item without animation.
        materialRecyclerView?.scrollToPosition(0)
    }

    companion object {

        /**
         * These live in the companion object, so every instance shares one page cursor and one
         * last/first-page flag pair. A reload in one layout resets paging for all of them. The
         * handle holds the latest request; each instance disposes only its own.
         */
        var materialListDisposable: Disposable? = null

        //是否是最后一页
        var isLastPage = false
        //是否是第一页
        var isFirstPage = true
        /**
         * Next page to request; reset to 1 by reloads and advanced after each successful response.
         */
        var page = 1
        /**
         * Sent as the pageNum argument with every list request.
         */
        var pageNum = 20
        val remainingItemThreshold = 10
        var type = ""
    }

}
