/*
 * Shows one material type as a two-column staggered grid, filling it from a MaterialData passed in
 * the arguments or from pages loaded by HomeMaterialSubViewModel. onViewCreated sets up the view
 * model, views, arguments and observers in that order, and the materialListLd observer moves each
 * delivered page into the adapter and the refresh layout. Scrolling asks for more pages near the
 * end of the list, and when scrolling stops it preloads covers, plus videos on Wi-Fi.
 * setUserVisibleHint starts the first load when the tab becomes visible with no data, or sets a
 * flag so initArgument does it once the view exists.
 */
package com.template.list.home

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.Observable
import android.databinding.ObservableField
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Priority
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.template.common.event.ApplicationWillExit
import com.template.edit.videoeditor.component.BaseFragment
import com.template.edit.videoeditor.dialog.popupwindow.HomeStickyDialog
import com.template.edit.videoeditor.event.MemoryShowEvent
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.edit.videoeditor.pojo.MultSelectConfig
import com.template.edit.videoeditor.pojo.StatReportInfo
import com.template.edit.videoeditor.util.MvBasicInfoBuilder
import com.template.list.R
import com.template.list.binding.HomeMaterialSubBinding
import com.template.list.home.databean.MaterialListResponse
import com.template.list.home.widget.MaterialHeaderView
import com.template.list.materialresources.pojo.MaterialData
import com.template.list.player.SmallVideoPrepareManager
import com.template.list.widget.VideoPreviewView
import com.template.util.BasicConfig
import com.template.util.DensityUtils
import com.template.util.NetworkUtils
import com.template.util.ScreenUtils
import com.template.util.image.IImageService
import com.template.util.log.MLog
import com.template.util.permission.RequestPermissionHelper
import com.template.util.pref.CommonPref
import com.template.util.recyclerview.GridItemDecoration
import com.template.util.share.VideoBasicInfoDto
import com.template.util.widget.ConfirmDialog
import com.template.util.widget.SimpleFragmentActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import mt.service.billing.IBillingProxyService

import tv.athena.annotation.Subscribe
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts

/**
 * The class and initAdapter are open, so a subclass can supply its own adapter before initView
 * configures it.
 */
@Suppress("TooManyFunctions")
open class HomeMaterialSubFragment : BaseFragment() {
    /**
     * Null until onCreateView; every view access goes through ?. so calls made earlier, such as
     * setUserVisibleHint, leave the views untouched.
     */
    var dataBinding: HomeMaterialSubBinding? = null

    /**
     * Scoped to this fragment by initViewModel; until then every view model call here is a no-op.
     */
    var mMaterialSubViewModel: HomeMaterialSubViewModel? = null

    /**
     * Created lazily when a first page has a header, and dropped when a later first page has none.
     */
    private var headerView: MaterialHeaderView? = null

    /**
     * Span 0's first visible position at the last load-more check; autoLoadMore returns early
     * while it is unchanged.
     */
    private var firstVisiblePosition = 0

    /**
     * Optional data from the arguments, read in initView; when it has a list, the grid is filled
     * at once without waiting for a request.
     */
    private var materialData: MaterialData? = null

    var mMaterialAdapter: HomeMaterialSubRecyclerAdapter? = null
    /**
     * Its header count is set to the number of headers the first-page observer adds, and to 0 in
     * initView.
     */
    private var itemDecoration: GridItemDecoration? = null
    private var staggeredGridLayoutManager: StaggeredGridLayoutManager? = null

    /**
     * Non-null while the inflated placeholder stub is showing; hideLayoutPlaceHolder clears it.
     */
    private var categoryHeaderView: View? = null

    /**
     * Set in initView; onDestroy checks it so HomeMainManager is only cleared after the view was
     * set up.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    private var isVisibleHint = false

    private var fragmentPermissHelper: RequestPermissionHelper? = null

    private var layoutPlaceHolderViewRoot: View? = null

    private var lastScrollY = 0

    /**
     * 0 until getCalcHeight first computes and caches it.
     */
    private var calcHeight = 0

    /**
     * Handed to the adapter only once, in initView, so attachPlayer must be called before the view
     * is created for the adapter to get it.
     */
    private var player: VideoPreviewView? = null

    /**
     * The most covers preloaded beyond the last visible item.
     */
    private val PRELOAD_SIZE = 4

    /**
     * The value the layout manager reports in a span with no visible item.
     */
    private val NO_POSITION = -1

    /**
     * Set to the current time each time the page becomes visible; -1 until then.
     */
    private var startExposureTime = -1L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = HomeMaterialSubBinding.inflate(inflater, container, false)
        // Created here, before initView passes it to the adapter, so item permission requests can
        // be routed back through onRequestPermissionsResult.
        fragmentPermissHelper = RequestPermissionHelper(this)
        return dataBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KLog.d(TAG, "onViewCreated materialType:${arguments?.getString(EXTRA_MATERIAL_TYPE)}")
        // The order matters: initView builds the adapter and reads materialData, initArgument
        // needs both plus the view model, and LiveData still delivers a value that was posted
        // before initObserver subscribes.
        initViewModel()
        initView()
        initArgument()
        initObserver()
    }

    /**
     * True when the page became visible before its view existed; initArgument then runs the first
     * refresh that setUserVisibleHint could not.
     */
    var onCreateLatterThanUserVisible = false

    private fun initViewModel() {
        // dataBinding.setViewModel lets the layout's bound views follow the view model's
        // observable fields.
        mMaterialSubViewModel = ViewModelProviders.of(this).get(HomeMaterialSubViewModel::class.java)
        dataBinding?.setViewModel(mMaterialSubViewModel)
    }

    @SuppressLint("CheckResult")
    private fun initArgument() {
        // from falls back to 0 without arguments; the adapter only gets -1 if the view model is
        // missing.
        mMaterialSubViewModel?.from = arguments?.getInt(EXTRA_FROM) ?: 0
        mMaterialAdapter?.mFrom = mMaterialSubViewModel?.from ?: -1
        KLog.d(TAG, "initArgument ${arguments?.getString(EXTRA_MATERIAL_TYPE)}, materialList: $materialData")
        // With argument data, the grid shows it at once and the page counter moves past it, so the
        // next getMaterialList asks for the following page.
        materialData?.list?.let {
            hideLayoutPlaceHolder()
            mMaterialAdapter?.type = arguments?.getString(EXTRA_MATERIAL_TYPE)
            mMaterialAdapter?.setNewData(materialData!!.list!!)
            mMaterialSubViewModel!!.page++
            mMaterialSubViewModel?.loading = true

            //fast load cache data
            val materialListScore = MaterialListResponse()
            // The cached copy carries the list and both position lists, but none of the other
            // MaterialData fields.
            val data = MaterialData()
            data.list = materialData!!.list
            data.activePositions = materialData!!.activePositions
            data.collectionPositions = materialData!!.collectionPositions
            materialListScore.data = data
            // Video preloading runs now and again 600 ms later, so a visible range that is only
            // known after the grid's first layout is also covered.
            dataBinding?.materialRecyclerView?.postDelayed(object : Runnable {
                override fun run() {
                    preloadVideoBackground()
                }
            }, 600)
            preloadVideoBackground()

            //save video home list
            if ("type_holder" != arguments?.getString(EXTRA_MATERIAL_TYPE)) {
                KLog.d("debugaaaa", "materialListScore: " + materialListScore)
                // The copy is written under the "getMaterialListV2" key on the io scheduler; any
                // failure is only logged, and "type_holder" pages are never cached.
                mMaterialSubViewModel?.saveToCache(materialListScore, MaterialListResponse::class.java, "getMaterialListV2")
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(Consumer { }, Consumer { e -> KLog.w(TAG, "saveToCache error: ${e.message}") })
            }
        }
        // Set for every page, with or without argument data.
        mMaterialSubViewModel?.type = arguments?.getString(EXTRA_MATERIAL_TYPE)
        // Example: visible before the view existed, no argument data and no successful first load,
        // so autoRefresh runs and the return keeps the check below from requesting page 1 a second
        // time.
        if (onCreateLatterThanUserVisible) {
            val size = materialData?.list?.size ?: 0
            if (size == 0) {
                if (mMaterialSubViewModel?.firstLoadSuccessOf?.get() == false) {
                    autoRefresh()
                    return
                }
            }
        }
        // A non-null materialData whose list is null neither fills the grid nor refreshes here.
        if (materialData == null) {
            autoRefresh()
        }
    }

    private fun initView() {
        // Read first, because the placeholder decision at the end of this method and initArgument
        // both depend on it.
        materialData = arguments?.getSerializable(EXTRA_MATERIAL) as? MaterialData
        staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        dataBinding?.materialRecyclerView?.layoutManager = staggeredGridLayoutManager
        // 6 dp between items, with outer spacing only on the left and right edges.
        itemDecoration = GridItemDecoration(DensityUtils.dip2px(6f))
        itemDecoration!!.setShowTopBottomEdge(false)
        itemDecoration!!.setShowLeftRightEdge(true)
        dataBinding?.materialRecyclerView?.addItemDecoration(itemDecoration!!)
        // Must run before the permission helper and player are attached and the adapter is set on
        // the list.
        initAdapter()
        mMaterialAdapter?.setFragmentPermissHelper(fragmentPermissHelper)
        itemDecoration?.setHeaderCount(0)
        mMaterialAdapter?.attachPlayer(player)
        dataBinding?.materialRecyclerView?.adapter = mMaterialAdapter
        dataBinding?.reloadView?.setStatus(2)
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastScrollY = dy
                // Only a downward scroll of more than 1 px checks for load-more; statistics run on
                // every scroll event.
                if (dy > 1) {
                    autoLoadMore()
                }
                scrollStatistics()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 0 is the idle state, so covers and videos are preloaded once a fling or drag has
                // stopped, not during it.
                if (newState == 0) {
                    preloadCoverBackground()
                    preloadVideoBackground()
                }
            }
        }
        dataBinding?.materialRecyclerView?.addOnScrollListener(scrollListener!!)
        dataBinding?.materialRecyclerView?.let { HomeStickyDialog.listenScrollGesture(it) }
        // Pull-to-refresh and the reload button both restart from the first page, while the
        // footer's load-more asks the view model for its next page.
        dataBinding?.refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mMaterialSubViewModel?.getFirstPage()
            }
        })
        dataBinding?.refreshLayout?.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                mMaterialSubViewModel?.getMaterialList()
            }
        })
        dataBinding?.reloadView?.setOuterOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mMaterialSubViewModel?.getFirstPage()
            }
        })
        // The placeholder only shows while there is no argument data to show instead.
        if (materialData == null) {
            showLayoutPlaceHolder()
        }
    }

    /**
     * Must assign mMaterialAdapter; otherwise every later adapter setup call is skipped silently
     * by ?.
     */
    open fun initAdapter() {
        mMaterialAdapter = HomeMaterialSubRecyclerAdapter(this.activity)
    }

    private fun initObserver() {
        mMaterialSubViewModel?.materialListLd?.observe(this, object : Observer<MaterialData> {
            override fun onChanged(materialList: MaterialData?) {
                KLog.d(TAG, "materialListLd: $materialList, page: ${mMaterialSubViewModel?.page}")
                // A null value only stops both indicators and removes the placeholder; the list is
                // left as it is.
                if (materialList == null) {
                    dataBinding?.refreshLayout?.finishRefresh()
                    dataBinding?.refreshLayout?.finishLoadmore()
                    hideLayoutPlaceHolder()
                    return
                }
                mMaterialAdapter?.type = arguments?.getString(EXTRA_MATERIAL_TYPE)
                // A later page replaces the adapter's data with the delivered list; the last page
                // stops the footer so load-more is no longer triggered.
                if (mMaterialSubViewModel?.isFirstPage == false) {
                    //不为空
                    mMaterialAdapter?.setNewData(materialList.list ?: ArrayList<MaterialItem>())
                    if (mMaterialSubViewModel?.isLastPage == true) {
                        dataBinding?.refreshLayout?.finishLoadmoreWithNoMoreData() //将不会再次触发加载更多事件
                    } else {
                        dataBinding?.refreshLayout?.finishLoadmore()
                    }
                } else if (mMaterialSubViewModel?.isFirstPage == true) {

                    KLog.i(TAG, "firstPage===")
                    //防止拉数据慢的情况，第一页数据拉回之后再删除该部分
                    hideLayoutPlaceHolder()
                    // Counts the headers added to the adapter, so the decoration treats that many
                    // leading rows as headers. Example: a header view plus the placeholder root
                    // gives 2.
                    var headerSize = 0
                    if (materialList.hasHeader()) {
                        if (headerView == null) {
                            headerView = MaterialHeaderView(context)
                            mMaterialAdapter?.setHeaderView(headerView)
                        }
                        headerView?.setData(materialList)
                        headerSize++
                    } else {
                        mMaterialAdapter?.removeAllHeaderView()
                        headerView = null
                    }
                    if (layoutPlaceHolderViewRoot != null) {
                        mMaterialAdapter?.addHeaderView(layoutPlaceHolderViewRoot)
                        headerSize++
                    }
                    itemDecoration?.setHeaderCount(headerSize)
                    // On a first page the items are appended after any data the adapter already
                    // holds.
                    mMaterialAdapter?.addData(materialList.list ?: ArrayList<MaterialItem>())
                    dataBinding?.refreshLayout?.finishRefresh()
                    preloadVideoBackground()
                }
                // Runs for both branches; when the view model is missing, isFirstPage is null and
                // only this step happens.
                preloadCoverBackground()
            }
        })
        // true hides the no-data icon; any other value shows it.
        mMaterialSubViewModel?.firstPageDateExist?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                KLog.d(TAG, "firstLoadSuccessOf ${(sender as ObservableField<*>).get()}")
                dataBinding?.noDataIcon?.visibility = if ((sender as ObservableField<*>).get() == true) View.GONE else View.VISIBLE
            }
        })
        // true shows the reload view; any other value hides it.
        mMaterialSubViewModel?.firstPageDateError?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                KLog.d(TAG, "firstPageDateError ${(sender as ObservableField<*>).get()}")
                dataBinding?.reloadView?.visibility = if ((sender as ObservableField<*>).get() == true) View.VISIBLE else View.GONE
            }
        })
        // The observer is only registered when the billing service is found; a null value counts
        // as false, and true rebinds every item.
        Axis.getService(IBillingProxyService::class.java)?.getIsPurchasedLiveData()?.observe(this, Observer<Boolean> { isPurchased ->
            KLog.w(
                TAG,
                "isPurchased = ${isPurchased ?: false}"
            )
            if (isPurchased ?: false) {
                mMaterialAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * It can run before onCreateView, when the view model is still null, so autoRefresh does
     * nothing; the flag set below has initArgument do the refresh instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.d(TAG, "setUserVisibleHint $isVisibleToUser, ${arguments?.getString(EXTRA_MATERIAL_TYPE)}")
        if (isVisibleToUser) {
            // The size is that of the argument data, not of the adapter, so each time the page
            // turns visible it refreshes until the first load succeeds.
            val size = materialData?.list?.size ?: 0
            if (size == 0) {
                if (mMaterialSubViewModel?.firstLoadSuccessOf?.get() == false) {
                    autoRefresh()
                }
            }
        }
        if (isVisibleToUser && dataBinding == null) {
            //第一次的时候放在OnCreate里面去做，不然Fragment不够不同步
            onCreateLatterThanUserVisible = true
        }
        if (isVisibleToUser) {
            startExposureTime = System.currentTimeMillis()
        }
        isVisibleHint = isVisibleToUser
        if (!isVisibleToUser) {
            // Hiding the page detaches the preview player, as onPause does.
            player?.detach()
        }
    }

    fun autoRefresh() {
        // Resets the view model to page 1 before requesting, unlike load-more, which keeps the
        // current page.
        mMaterialSubViewModel?.page = 1
        mMaterialSubViewModel?.getMaterialList()
    }

    fun autoLoadMore() {
        // Two slots match the grid's two spans.
        val firstVisibleItemPositions = intArrayOf(0, 0)
        staggeredGridLayoutManager?.findFirstVisibleItemPositions(firstVisibleItemPositions)
        if (firstVisiblePosition == firstVisibleItemPositions[0]) return
        if (firstVisibleItemPositions[0] < 0 || firstVisibleItemPositions[1] < 0) return
        if ((mMaterialAdapter?.itemListSize ?: 0) <= 0) return
        firstVisiblePosition = firstVisibleItemPositions[0]
        // Example: 30 items and first visible positions [20, 19]; 30 - 20 = 10 is below the
        // threshold of 12 used when there is no view model, so the next page is requested.
        if ((mMaterialAdapter?.itemListSize ?: 0) - firstVisiblePosition < (mMaterialSubViewModel?.remainingItemThreshold
                ?: 12)) {
            KLog.i(TAG, "autoLoadMore firstVisiblePositions =$firstVisiblePosition")
            mMaterialSubViewModel?.getMaterialList()
        }
    }

    /**
     * Runs only while the fragment is added and its page is visible, and preloads covers for up to
     * PRELOAD_SIZE items after the last visible one.
     */
    private fun preloadCoverBackground() {
        if (!isAdded) {
            MLog.debug("HomeMaterialFragment", "skip preload url:" + userVisibleHint)
            return
        }
        if (dataBinding?.materialRecyclerView == null || userVisibleHint != true) {
            MLog.debug("HomeMaterialFragment", "skip preload url:" + userVisibleHint)
            return
        }
        val service = Axis.getService(IImageService::class.java)
        val positions = IntArray(2) { 0 }
        staggeredGridLayoutManager?.findLastVisibleItemPositions(positions)
        val lastVisibleItemPosition = Math.max(positions[0], positions[1])
        if (lastVisibleItemPosition == NO_POSITION) return
        val dataList = mMaterialAdapter?.data
        dataList?.run {
            val tmpSize = size
            // Example: 20 items, last visible max(14, 15) = 15, so preloadSize = min(4, 4) = 4 and
            // items are indices 16 to 19; at 19, preloadSize is 0 and nothing is preloaded.
            val preloadSize = Math.min(tmpSize - lastVisibleItemPosition - 1, PRELOAD_SIZE)
            val items = subList(Math.min(lastVisibleItemPosition + 1, tmpSize), Math.min(lastVisibleItemPosition + preloadSize + 1, tmpSize))
            if (preloadSize > 0 && items != null) {
                for (item in items) {
                    if (service != null) {
                        // An item without biImg is preloaded with an empty URL; otherwise the
                        // image depends on the height from getCalcHeight.
                        service.universalPreload(activity!!, if (TextUtils.isEmpty(item.biImg)) "" else item.getMultPreImg(MultSelectConfig(getCalcHeight())), null, Priority.NORMAL, 3)
                        MLog.debug("HomeMaterialFragment", "preload url:%s", item.biImg)
                    }
                }
            }
        }
    }

    /**
     * Prepares preview videos for the visible items, only on Wi-Fi and only while the fragment is
     * added and visible.
     */
    private fun preloadVideoBackground() {
        KLog.i(TAG, " preloadVideoBackground===")
        if (!NetworkUtils.isWifi(AppContexts.appContext)) {
            return
        }
        if (!isAdded()) {
            return
        }
        if (dataBinding?.materialRecyclerView == null || userVisibleHint != true) {
            return
        }
        val first = firstVisibleItemPosition()
        val last = lastVisibleItemPosition()
        KLog.i(TAG, "preload video begin $first $last")
        val headerLayoutPos = mMaterialAdapter?.headerLayoutCount ?: 0
        if (last != NO_POSITION && mMaterialAdapter?.getData() != null) {
            // Adapter positions include headers, so they are shifted into data indices. Example:
            // one header, first 0 and last 5 give realFirst 0 and realLast 4, so items 0 to 4 are
            // prepared.
            val headerSize = Math.max(0, headerLayoutPos)
            val realFirst = Math.max(0, first - headerSize)
            val realLast = last - headerSize
            KLog.i(
                TAG,
                "preload video=== " + realFirst + " " + realLast + " " + dataBinding?.materialRecyclerView?.getChildCount()
            )
            // Needs at least two visible data items and a data list longer than realLast, so the
            // subList bounds stay valid.
            if (realLast > realFirst && mMaterialAdapter?.getData()?.size!! > realLast) {
                val subList = mMaterialAdapter?.getData()?.subList(
                    realFirst,
                    realLast + 1
                )
                val videoInfoList: MutableList<VideoBasicInfoDto> = ArrayList()
                KLog.i("HomeMaterialSubFragment", "preload video=== sublist=" + subList?.size)
                subList?.forEach {
                    val temp = MvBasicInfoBuilder.createBasicInfo(it)
                    // Items with no basic info are skipped; the others get the video URL sized by
                    // getCalcHeight.
                    if (temp != null) {
                        temp.resUrl = it.getMultPreVideo(MultSelectConfig(getCalcHeight()))
                        videoInfoList.add(temp)
                    }
                }
                if (videoInfoList.size > 0) {
                    KLog.i(TAG, "preload video size==" + videoInfoList.size)
                    SmallVideoPrepareManager.prepareVideos(dataBinding?.materialRecyclerView!!, videoInfoList)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The preview player is detached whenever the fragment pauses.
        player?.detach()
    }

    private fun showLayoutPlaceHolder() {
        //防止多次重复添加
        if (categoryHeaderView == null) {
            categoryHeaderView = dataBinding?.placeholderLayout?.viewStub?.inflate()
        }
    }

    private fun hideLayoutPlaceHolder() {
        categoryHeaderView?.let {
            // Hides it and forgets it, so a second call is a no-op.
            if (it.visibility != View.GONE) {//防止重复删除
                it.visibility = View.GONE
                categoryHeaderView = null
            }
        }
    }

    private fun scrollStatistics() {
        var first = firstVisibleItemPosition()
        var last = lastVisibleItemPosition()
        val cacheItemStat: HashMap<String, StatReportInfo> = HashMap()
        if (first < 0 || last < 0) {
            return
        }
        val headerLayoutPos = mMaterialAdapter?.headerLayoutCount ?: 0
        // Same header shift as the video preload. Example: two headers, first 1 and last 7 become
        // 0 and 5; a negative last returns early.
        first = Math.max(0, first - headerLayoutPos)
        last -= headerLayoutPos
        KLog.i(
            TAG, "=== start postion=== " + headerLayoutPos + " " + first
                    + " " + last + " " + mMaterialAdapter?.getData()?.size
        )
        if (first < 0 || last < 0) {
            return
        }

        if (cacheItemStat.size > 0) {
            HomeMainManager.getInstance().updateCache(cacheItemStat)
        }
    }

    private fun firstVisibleItemPosition(): Int {
        // Throws if called before initView has created the layout manager.
        val lm = staggeredGridLayoutManager
                ?: throw RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")
        val firstPositions = IntArray(lm.getSpanCount())
        lm.findFirstVisibleItemPositions(firstPositions)
        // Smallest first position across spans. Example: [4, 3] gives 3.
        return findMinFirstPositions(firstPositions)
    }

    private fun findMinFirstPositions(positions: IntArray): Int {
        var minPosition = positions[0]
        for (value in positions) {
            if (value < minPosition) {
                minPosition = value
            }
        }
        return minPosition
    }

    private fun lastVisibleItemPosition(): Int {
        val lm = staggeredGridLayoutManager
                ?: throw RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")
        val lastPoanss1 = IntArray(lm.getSpanCount())
        lm.findLastVisibleItemPositions(lastPoanss1)
        // Largest last position across spans. Example: [-1, 6] gives 6, and -1 in every span gives
        // NO_POSITION.
        return findMaxLastPosition(lastPoanss1)
    }

    private fun findMaxLastPosition(positions: IntArray): Int {
        var max = positions[0]
        for (value in positions) {
            if (value >= max) {
                max = value
            }
        }
        return max
    }

    @Subscribe
    fun onShowMemoryEvent(memoryShowEvent: MemoryShowEvent) {
        KLog.d(TAG, "onShowMemoryEvent ")
        // The memory panel shows only when the "enable_show_memory_switch" preference is on, and
        // is hidden otherwise.
        if (CommonPref.instance().getBoolean("enable_show_memory_switch", false)) {
            dataBinding?.memoryPan?.visibility = View.VISIBLE
            dataBinding?.memoryPan?.text =
                "avaiable: ${memoryShowEvent.availableMemory}M / total: ${memoryShowEvent.totalMemory}G"
        } else {
            dataBinding?.memoryPan?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears HomeMainManager only if initView ran; the adapter drops its player either way.
        if (scrollListener != null) {
            HomeMainManager.getInstance().clear()
        }
        mMaterialAdapter?.detachPlayer()
    }

    fun attachPlayer(player: VideoPreviewView?) {
        // Only stores the player; the adapter only receives it in initView.
        this.player = player
    }

    fun detachPlayer() {
        player = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results to the helper that the adapter uses for its permission requests.
        fragmentPermissHelper?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    private fun getCalcHeight(): Int {
        // Cached after the first positive result. Example: a 1080 px wide screen gives (1080 *
        // 0.47 * 1.776).toInt() = 901; a width of 0 leaves it 0, so it is computed again on every
        // call.
        return if (calcHeight > 0) {
            KLog.d(TAG, "getCalcHeight=== " + calcHeight)
            calcHeight
        } else {
            val config = BasicConfig.getInstance()
            calcHeight = (ScreenUtils.getScreenRealWidth(config.appContext) * 0.47 * 1.776f).toInt()
            calcHeight
        }
    }

    @Subscribe
    fun applicationWillExit(event: ApplicationWillExit) {
        // Shows a full-screen dialog that an outside touch cannot dismiss; confirming opens
        // HomeMaterialUnMakeFragment with the "TOMORROW" type and this fragment's player.
        val builder = ConfirmDialog.Builder()

        builder
            .title(context?.getString(R.string.material_more_tips))
            .cancelText(context?.getString(R.string.i_want_exit))
            .confirmText(context?.getString(R.string.yes))
            .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                override fun onConfirm() {
                    val materialUnMakeFragment = HomeMaterialUnMakeFragment.newInstance(
                        null,
                        "TOMORROW",
                        0
                    )
                    materialUnMakeFragment.attachPlayer(player)
                    SimpleFragmentActivity.launch(
                        activity!!.getApplicationContext(),
                        materialUnMakeFragment,
                        getString(R.string.material_coming)
                    )
                }
            })
            .cancelListener(object : ConfirmDialog.Builder.CancelListener() {
                override fun onCancel() {
                    // Canceling moves the task to the back and ends the process with status 1.
                    activity?.moveTaskToBack(true)
                    System.exit(1)
                }
            })
            .canceledOnTouchOutside(false)
            .showFullScreen(true)
            .build()
            .show(activity)
    }

    /**
     * Argument keys shared by newInstance and the code that reads them back.
     */
    companion object {
        const val EXTRA_FROM = "extra_from"
        const val EXTRA_MATERIAL = "extra_material"
        const val EXTRA_MATERIAL_TYPE = "extra_material_type"
        const val TAG = "HomeMaterialSubFragment"

        /**
         * A null data value makes initView show the placeholder and initArgument start a refresh.
         */
        fun newInstance(
            data: MaterialData?,
            materialType: String?,
            from: Int
        ): HomeMaterialSubFragment {
            val args = Bundle()
            args.putSerializable(EXTRA_MATERIAL, data)
            args.putString(EXTRA_MATERIAL_TYPE, materialType)
            args.putInt(EXTRA_FROM, from)
            val fragment = HomeMaterialSubFragment()
            fragment.setArguments(args)
            return fragment
        }

    }

}
