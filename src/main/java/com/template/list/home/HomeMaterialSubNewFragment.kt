/*
 * Shows one tab of material items in a two-column staggered grid, fed either by a MaterialData
 * list passed in the fragment arguments or by pages that HomeMaterialSubViewModel loads.
 * onViewCreated builds the view model, the RecyclerView with its adapter and scroll listener, and
 * the refresh callbacks. It then seeds the adapter from the arguments and finally observes the
 * view model's LiveData and observable fields. Scrolling requests further pages through
 * autoLoadMore2, and when scrolling stops it preloads cover images for the next few items and, on
 * Wi-Fi, hands the visible items' preview videos to SmallVideoPrepareManager. The visibility
 * reported by setUserVisibleHint gates preloading and can start the first load, while bus events
 * toggle a memory readout and show an exit confirmation dialog.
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
import com.template.common.event.ApplicationWillExit
import com.template.edit.videoeditor.component.BaseFragment
import com.template.edit.videoeditor.dialog.popupwindow.HomeStickyDialog
import com.template.edit.videoeditor.event.MemoryShowEvent
import com.template.edit.videoeditor.pojo.MultSelectConfig
import com.template.edit.videoeditor.pojo.StatReportInfo
import com.template.edit.videoeditor.util.MvBasicInfoBuilder
import com.template.list.R
import com.template.list.binding.HomeMaterialSubNewBinding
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
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import mt.service.billing.IBillingProxyService

import tv.athena.annotation.Subscribe
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts

/**
 * Open so that subclasses can override initAdapter; every other setup step is private.
 */
open class HomeMaterialSubNewFragment : BaseFragment() {

    /**
     * Scoped to this fragment and obtained in initViewModel, so it stays null until onViewCreated;
     * until then every ?. call on it, including the load in setUserVisibleHint, does nothing.
     */
    var mMaterialSubViewModel: HomeMaterialSubViewModel? = null

    /**
     * Holds the view inflated from the placeholder ViewStub; it is null both before the first
     * inflate and after hideLayoutPlaceHolder hides it.
     */
    private var layoutPlaceHolderViewRoot: View? = null

    /**
     * 记录列表是否当前可见，曝光时长统计用
     */
    private var isVisibleHint = false

    /**
     * 素材分类头部view
     */
    private var categoryHeaderView: View? = null

    /**
     * 最近一次滚动的 dy
     */
    private var lastScrollY: Int = 0

    /**
     * flowlist 第一个可见元素位置
     */
    private var firstVisiblePosition = 0

    /**
     * 预加载图片数量
     */
    private val PRELOAD_SIZE = 4

    /**
     * 无效的 position
     */
    private val NO_POSITION = -1

    /**
     * Created in onCreateView, handed to the adapter in initView, and given the permission results
     * forwarded by onRequestPermissionsResult.
     */
    private var fragmentPermissHelper: RequestPermissionHelper? = null

    /**
     * 传入列表的素材数据
     */
    private var materialData: MaterialData? = null
    /**
     * Cached height from getCalcHeight; 0 means it has not been computed yet.
     */
    private var calcHeight: Int = 0

    /**
     * Set when the tab becomes visible before onCreateView has run, so that initArgument can start
     * the first load the visibility callback could not.
     */
    var onCreateLatterThanUserVisible: Boolean = false

    /**
     * Null until onCreateView, and every view access goes through ?. so that calls made without a
     * view are ignored.
     */
    var dataBinding: HomeMaterialSubNewBinding? = null

    companion object {
        const val TAG = "HomeMaterialSubFragment"
        const val EXTRA_MATERIAL = "extra_material"
        const val EXTRA_MATERIAL_TYPE = "extra_material_type"
        const val EXTRA_FROM = "extra_from"

        /**
         * The builder writes its keys as literals that equal the EXTRA_ constants; initView,
         * initArgument and the observer read them back by the same strings.
         */
        fun newInstance(
            materialData: MaterialData?,
            type: String?,
            from: Int
        ): HomeMaterialSubNewFragment {
            val args = Bundle()
            // MaterialData travels as a Serializable, and initView reads it back with a safe cast,
            // so a missing or foreign value becomes null.
            args.putSerializable("extra_material", materialData)
            args.putString("extra_material_type", type)
            args.putInt("extra_from", from)
            val fragment = HomeMaterialSubNewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 初始化 viewmodel 并绑定到 dataBinding 对象中
     */
    private fun initViewModel() {
        // Must run before initView and initArgument, because both write into the view model.
        mMaterialSubViewModel = ViewModelProviders.of(this).get(HomeMaterialSubViewModel::class.java)
        dataBinding?.setViewModel(mMaterialSubViewModel)
    }

    /**
     * 初始化参数
     */
    @SuppressLint("CheckResult")
    private fun initArgument() {
        // getInt already yields 0 for a missing key, so from is 0 without arguments; the adapter
        // falls back to -1 only when the view model is null.
        mMaterialSubViewModel?.from = arguments?.getInt("extra_from") ?: 0
        mMaterialAdapter?.mFrom = mMaterialSubViewModel?.from ?: -1
        KLog.d(TAG, "initArgument ${arguments?.getString("extra_material_type")}, " +
            "materialList: $materialData")
        // A passed-in list is shown at once, counted as one loaded page, marked as a first-load
        // success, and (except for "type_holder") written to the cache.
        if (materialData != null && materialData!!.list != null) {
            hideLayoutPlaceHolder()
            mMaterialAdapter?.type = arguments?.getString("extra_material_type")
            mMaterialAdapter?.addList(materialData!!.list!!)
            // 初始化缓存
            mMaterialSubViewModel!!.page += 1
            mMaterialSubViewModel?.firstLoadSuccessOf?.set(true)
            // The cached response copies only list, activePositions and collectionPositions from
            // the passed-in data.
            val response = MaterialListResponse()
            response.data = MaterialData().apply {
                this.list = materialData!!.list
                this.activePositions = materialData!!.activePositions
                this.collectionPositions = materialData!!.collectionPositions
            }
            // Preloads again after 600 ms because the immediate call below usually finds no
            // laid-out positions yet and returns early; the delayed call can then see the visible
            // items.
            dataBinding?.materialRecyclerView?.postDelayed({
                preloadVideoBackground()
            }, 600)
            preloadVideoBackground()
            // Saves under the "getMaterialListV2" key on the io scheduler; a failure is only
            // logged and does not affect the list already shown.
            if (arguments?.getString("extra_material_type") != "type_holder") {
                mMaterialSubViewModel?.saveToCache(
                    response, MaterialListResponse::class.java, "getMaterialListV2")
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ }, { e -> KLog.w(TAG, "saveToCache error: ${e.message}") })
            }
        }
        mMaterialSubViewModel?.type = arguments?.getString("extra_material_type")
        // Loads page 1 when the tab became visible before the view existed and nothing is shown
        // yet, or whenever no MaterialData was passed; a MaterialData with a null list and no
        // earlier visibility loads nothing here.
        if (onCreateLatterThanUserVisible && materialData?.list?.size ?: 0 == 0 &&
            mMaterialSubViewModel?.firstLoadSuccessOf?.get() == false
        ) {
            autoLoadMore()
        } else if (materialData == null) {
            autoLoadMore()
        }
    }

    /**
     * Created by initAdapter and replaced only there; the observer, the scroll logic and the
     * preload methods all read its data and header count.
     */
    var mMaterialAdapter: HomeMaterialSubRecyclerAdapter? = null

    /**
     * Set only through attachPlayer, which merely stores it, so a host must call attachPlayer
     * before onViewCreated for the adapter to receive the player in initView.
     */
    private var player: VideoPreviewView? = null
    private var staggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    private var itemDecoration: GridItemDecoration? = null
    private var headerView: MaterialHeaderView? = null

    /**
     * 初始化view
     */
    private fun initView() {
        // Read here, before initArgument uses it, because the placeholder check at the end of this
        // method depends on it.
        materialData = arguments?.getSerializable("extra_material") as? MaterialData
        // The span count is 2, which autoLoadMore2 and preloadCoverBackground assume when they
        // size their position arrays to 2.
        staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        dataBinding?.materialRecyclerView?.layoutManager = staggeredGridLayoutManager

        itemDecoration = GridItemDecoration(DensityUtils.dip2px(8f)).apply {
            showTopBottomEdge = false
            showLeftRightEdge = true
        }

        // The decoration starts with headerCount 0, and the first-page observer later sets it to
        // the number of headers actually added.
        dataBinding?.materialRecyclerView?.addItemDecoration(itemDecoration!!)

        // initAdapter must assign mMaterialAdapter, because the following lines configure it and
        // attach it to the RecyclerView.
        initAdapter()

        mMaterialAdapter?.setFragmentPermissHelper(fragmentPermissHelper)

        itemDecoration?.headerCount = 0
        mMaterialAdapter?.attachPlayer(player)
        dataBinding?.materialRecyclerView?.adapter = mMaterialAdapter
        dataBinding?.reloadView?.setStatus(2)
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Stored for isScrollTop; any sideways or tiny movement overwrites it as well.
                lastScrollY = dy
                // Only a downward scroll of more than 1 px checks whether the next page is needed.
                if (dy > 1) {
                    autoLoadMore2()
                }
                scrollStatistics()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Cover and video preloading wait for the scroll to stop so that they use the
                // final visible range.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑动停止 预加载
                    preloadCoverBackground()
                    preloadVideoBackground()
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Starting a drag clears the video that SmallVideoPrepareManager holds as its
                    // header video.
                    SmallVideoPrepareManager.instance.deleteHeaderVideo()
                }
            }
        }
        dataBinding?.materialRecyclerView?.addOnScrollListener(scrollListener!!)
        dataBinding?.materialRecyclerView?.let { HomeStickyDialog.listenScrollGesture(it) }

        // A pull-to-refresh, the load-more gesture and the reload button all go through the view
        // model, and their results come back through the observer set up in initObserver.
        dataBinding?.refreshLayout?.setOnRefreshListener {
            mMaterialSubViewModel?.getFirstPage()
        }
        dataBinding?.refreshLayout?.setOnLoadmoreListener {
            mMaterialSubViewModel?.getMaterialList()
        }
        dataBinding?.reloadView?.setOuterOnClickListener { mMaterialSubViewModel?.getFirstPage() }

        // With no passed-in data the placeholder stays up until the observer delivers a first page
        // or a null list.
        if (materialData == null) {
            showLayoutPlaceHolder()
        }
    }

    /**
     * Overriders must assign mMaterialAdapter here; initView calls this before it sets the
     * permission helper and the player on the adapter.
     */
    open fun initAdapter(){
        mMaterialAdapter = HomeMaterialSubRecyclerAdapter(activity)
    }

    /**
     * 初始化mvvm观察者
     */
    private fun initObserver() {
        // The view model outlives the view, so observers registered by an earlier view would
        // otherwise stack up and deliver each list twice.
        mMaterialSubViewModel?.materialListLd?.removeObservers(this)
        mMaterialSubViewModel?.materialListLd?.observe(this, Observer { materialList ->
            KLog.d(TAG, "materialListLd: $materialList, page: ${mMaterialSubViewModel?.page}")
            // A null list only stops both spinners and removes the placeholder, leaving the
            // adapter unchanged.
            if (materialList == null) {
                dataBinding?.refreshLayout?.finishRefresh()
                dataBinding?.refreshLayout?.finishLoadmore()
                hideLayoutPlaceHolder()
                return@Observer
            }
            mMaterialAdapter?.type = arguments?.getString("extra_material_type")
            // Later pages are appended, and the load-more footer reports no more data once
            // isLastPage is true; a first page replaces the whole list instead.
            if (mMaterialSubViewModel?.isFirstPage == false) {
                val list = materialList.list
                mMaterialAdapter?.addList(list ?: ArrayList())
                if (mMaterialSubViewModel?.isLastPage == true) {
                    dataBinding?.refreshLayout?.finishLoadmoreWithNoMoreData()
                } else {
                    dataBinding?.refreshLayout?.finishLoadmore()
                }
            } else if (mMaterialSubViewModel?.isFirstPage == true) {
                KLog.i(TAG,"firstPage===")
                hideLayoutPlaceHolder()
                var headCount = 0
                // The MaterialHeaderView is created once and reused across refreshes; a page
                // without a header removes every header view and drops the reference, so the next
                // header page builds a new one.
                if (materialList.hasHeader()) {
                    if (headerView == null) {
                        headerView = MaterialHeaderView(context)
                        mMaterialAdapter?.setHeaderView(headerView)
                    }
                    headerView?.setData(materialList)
                    headCount++
                }else{
                    mMaterialAdapter?.removeAllHeaderView()
                    headerView = null
                }
                if (categoryHeaderView != null) {
                    mMaterialAdapter?.addHeaderView(categoryHeaderView)
                    headCount++
                }
                // For example, a header page plus a category header gives headCount 2, which is
                // passed to the item decoration.
                itemDecoration?.headerCount = headCount
                val list = materialList.list
                mMaterialAdapter?.replaceList(list ?: ArrayList())
                dataBinding?.refreshLayout?.finishRefresh()
                // Video preloading runs only for first pages here, while cover preloading below
                // runs for every non-null page.
                preloadVideoBackground()
            }
            preloadCoverBackground()
        })
        // A true value hides the no-data icon; false or null shows it.
        mMaterialSubViewModel?.firstPageDateExist?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                KLog.d(TAG, "firstLoadSuccessOf " + (sender as ObservableField<*>).get())
                dataBinding?.noDataIcon?.visibility = if (sender.get() == true) View.GONE else View.VISIBLE
            }
        })
        // A true value shows the reload view, whose click requests the first page again.
        mMaterialSubViewModel?.firstPageDateError?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                KLog.d(TAG, "firstPageDateError " + (sender as ObservableField<*>).get())
                dataBinding?.reloadView?.visibility = if (sender.get() == true) View.VISIBLE else View.GONE
            }
        })

        // Axis may return no service, so the purchase observer is then not registered; once a
        // purchase is reported, every row is rebound.
        val billingService = Axis.getService(IBillingProxyService::class.java)
        billingService?.isPurchasedLiveData?.observe(this, Observer<Boolean> { isPurchased ->
            KLog.w(TAG, "isPurchased = ${isPurchased ?: false}")
            if (isPurchased ?: false) {
                mMaterialAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.d(TAG, "setUserVisibleHint $isVisibleToUser, ${arguments?.getString("extra_material_type")}")

        // Before onViewCreated the view model is null, so this condition is false; the flag set
        // below lets initArgument run the load later instead.
        if (isVisibleToUser && materialData?.list?.size ?: 0 == 0 &&
            mMaterialSubViewModel?.firstLoadSuccessOf?.get() == false
        ) {
            autoLoadMore()
        }

        if (isVisibleToUser && dataBinding == null) {
            onCreateLatterThanUserVisible = true
        }

        if (isVisibleToUser) {
            startExposureTime = System.currentTimeMillis()
        }

        isVisibleHint = isVisibleToUser

        // Hiding the tab detaches the shared preview player, as onPause does.
        if(!isVisibleToUser){
            player?.detach()
        }
    }

    /**
     * Only logs, and only while this tab is the one reported visible.
     */
    fun reportWhenPausing(){
        if (isVisibleHint) {
            KLog.d(TAG, "onPause and visible tab: ${arguments?.getString("extra_material_type")}")
        }
    }

    /**
     * Restarts the exposure clock on resume, but only for the visible tab, the same as
     * setUserVisibleHint does when the tab is shown.
     */
    fun recordTimeWhenResuming(){
        if (isVisibleHint) {
            KLog.d(TAG,"onResume and visible tab: ${arguments?.getString("extra_material_type")}")
            startExposureTime = System.currentTimeMillis()
        }
    }

    /**
     * 从第一页开始加载数据
     */
    fun autoLoadMore() {
        // Resetting page to 1 makes getMaterialList fetch the first page again.
        mMaterialSubViewModel?.page = 1
        mMaterialSubViewModel?.getMaterialList()
    }

    /**
     * 滚动时的数据加载
     */
    fun autoLoadMore2() {
        // Only span 0's first visible position is compared, so further scrolling that leaves it
        // unchanged returns early.
        val firstVisiblePositions = IntArray(2)
        staggeredGridLayoutManager?.findFirstVisibleItemPositions(firstVisiblePositions)
        if (firstVisiblePosition == firstVisiblePositions[0]) {
            return
        }
        // A negative value in either span means the layout has no item there yet.
        if (firstVisiblePositions[0] < 0 || firstVisiblePositions[1] < 0)
            return
        if ((mMaterialAdapter?.itemListSize ?: 0) <= 0) {
            return
        }
        firstVisiblePosition = firstVisiblePositions[0]
        //剩余多少个item时开始加载,默认为12
        val remainingItemThreshold = (mMaterialAdapter?.itemListSize ?: 0) - firstVisiblePosition
        // With itemListSize 30 and a first position of 20, 30 − 20 = 10 is below a threshold of
        // 12, so the next page is requested; at 15, 15 is not. The value 12 applies only when the
        // threshold from the view model is null.
        if (remainingItemThreshold < (mMaterialSubViewModel?.remainingItemThreshold ?: 12)) {
            KLog.i(TAG,"autoLoadMore firstVisiblePositions =$firstVisiblePosition")
            mMaterialSubViewModel?.getMaterialList()
        }
    }

    /**
     * 预加载封面图片
     */
    private fun preloadCoverBackground() {
        if (isAdded) {
            // Uses the Fragment's userVisibleHint, not isVisibleHint, so only the tab currently
            // shown preloads images.
            if (dataBinding?.materialRecyclerView == null || !userVisibleHint) {
                MLog.debug("HomeMaterialFragment", "skip preload url:$userVisibleHint")
                return
            }
            val imageService = Axis.getService(IImageService::class.java)
            val firstVisiblePositions = IntArray(2)
            // The larger last visible position of the two spans marks the end of the shown range;
            // both being -1 gives NO_POSITION and nothing is preloaded.
            staggeredGridLayoutManager?.findLastVisibleItemPositions(firstVisiblePositions)
            val lastVisiblePosition = Math.max(firstVisiblePositions[0], firstVisiblePositions[1])
            if (lastVisiblePosition == NO_POSITION) {
                return
            }
            if (mMaterialAdapter?.data != null) {
                val size = mMaterialAdapter?.data?.size ?: 0
                // Caps the count at the items that remain after the last visible position; for
                // example, with size 20 and last 17, only 2 remain, so subList(18, 20) is used;
                // with size 30 and last 10 it is 4 and subList(11, 15).
                val preloadSize =
                    if (PRELOAD_SIZE > size - lastVisiblePosition - 1) size - lastVisiblePosition - 1 else PRELOAD_SIZE
                val subList =
                    mMaterialAdapter?.data?.subList(
                        Math.min(
                            lastVisiblePosition + 1, mMaterialAdapter?.data?.size ?: 0
                        ), Math.min(
                            lastVisiblePosition + preloadSize + 1,
                            mMaterialAdapter?.data?.size ?: 0
                        )
                    )
                if (preloadSize > 0 && subList != null) {
                    for (materialItem in subList) {
                        if (imageService != null) {
                            // An item without biImg preloads an empty URL; otherwise it preloads
                            // the multi-select preview image sized by getCalcHeight.
                            imageService.universalPreload(
                                activity!!,
                                if (TextUtils.isEmpty(materialItem.biImg)) "" else materialItem.getMultPreImg(
                                    MultSelectConfig(getCalcHeight())
                                ),
                                null,
                                Priority.NORMAL,
                                3
                            )
                            MLog.debug("HomeMaterialFragment", "preload url:%s", materialItem.biImg)
                        }
                    }
                }
            }
        } else {
            MLog.debug("HomeMaterialFragment", "skip preload url:$userVisibleHint")
        }
    }

    /**
     * 预加载视频背景
     */
    private fun preloadVideoBackground() {
        KLog.i(TAG,""+" preloadVideoBackground===")
        // Video preloading runs only on Wi-Fi and only for an added, visible fragment whose
        // RecyclerView exists.
        if (!NetworkUtils.isWifi(AppContexts.getContext())) {
            return
        }
        if (!isAdded) {
            return
        }
        if (dataBinding?.materialRecyclerView == null) {
            return
        }
        if (!userVisibleHint) {
            return
        }
        val firstVisibleItemPosition = firstVisibleItemPosition()
        val lastVisibleItemPosition = lastVisibleItemPosition()
        KLog.i(TAG, "preload video begin $firstVisibleItemPosition $lastVisibleItemPosition")

        if (lastVisibleItemPosition == NO_POSITION) {
            return
        }
        if (mMaterialAdapter?.data == null) {
            return
        }

        val headerView = 0
        val headerCount = mMaterialAdapter?.headerLayoutCount ?: 0

        // Because headerView is the constant 0, start is just the header count, floored at 0.
        val start = Math.max(headerView, headerCount)
        // This turns adapter positions into data indices; for example, with 1 header, positions 1
        // to 6 become indices 0 to 5, so six items are preloaded.
        val position = Math.max(0, firstVisibleItemPosition - start)
        val last = lastVisibleItemPosition - start
        KLog.i(TAG,"preload video=== $position $last ${dataBinding?.materialRecyclerView?.childCount}")
        // A single visible item, or an empty range, is not preloaded.
        if (last <= position) {
            return
        }
        // data was checked non-null above; if the last index lies beyond the data, the whole
        // preload is skipped instead of being clamped.
        if (mMaterialAdapter?.data?.size!! <= last) {
            return
        }

        val preloadMaterial = mMaterialAdapter?.data?.subList(position, last + 1)
        val basicInfos: MutableList<VideoBasicInfoDto?> = ArrayList<VideoBasicInfoDto?>()
        KLog.i(TAG,"preload video=== sublist=${preloadMaterial?.size}")

        if (preloadMaterial != null) {
            for (item in preloadMaterial) {
                // Items for which MvBasicInfoBuilder builds no info are skipped, and every other
                // item gets the preview video URL for the computed height.
                val basicInfoDto = MvBasicInfoBuilder.createBasicInfo(item)
                if (basicInfoDto == null) {
                    continue
                }
                basicInfoDto.resUrl = item.getMultPreVideo(MultSelectConfig(getCalcHeight()))
                basicInfos.add(basicInfoDto)
            }
        }
        if (basicInfos.size <= 0) return
        KLog.i(TAG,"preload video size==${basicInfos.size}")

        // The RecyclerView is checked non-null at the start of this method, so the !! holds here.
        SmallVideoPrepareManager.instance.prepareVideoList(dataBinding?.materialRecyclerView!!, basicInfos)
    }

    /**
     * 刷新列表
     */
    fun autoRefresh() {
        // Jumps to the top only when there are items, then starts the refresh layout's refresh and
        // sends the sticky dialog's dismiss event.
        if ((mMaterialAdapter?.data?.size ?: 0) > 0) {
            dataBinding?.materialRecyclerView?.scrollToPosition(0)
        }
        dataBinding?.refreshLayout?.autoRefresh()
        HomeStickyDialog.sendDismissEvent()
    }

    /**
     * 列表是否在顶部
     */
    fun isScrollTop(): Boolean {
        // True when the most recent scroll delta is 0 (scrollToTop resets it to 0) or when the
        // list cannot scroll further up.
        return lastScrollY == 0 || dataBinding?.materialRecyclerView?.canScrollVertically(-1) == false
    }

    /**
     * 滚动到顶部
     */
    fun scrollToTop() {
        // An empty list keeps lastScrollY unchanged.
        if ((mMaterialAdapter?.data?.size ?: 0) > 0) {
            dataBinding?.materialRecyclerView?.scrollToPosition(0)
            lastScrollY = 0
        }
    }

    /**
     * Going to the background detaches the player, but the adapter keeps its reference until
     * onDestroy.
     */
    override fun onPause() {
        super.onPause()
        // 切后台时解绑 player
        player?.detach()
    }


    private var scrollListener: RecyclerView.OnScrollListener? = null


    /**
     * 等待框
     */
    private fun showLayoutPlaceHolder() {
        // Inflates the stub only while no root is held.
        if (layoutPlaceHolderViewRoot == null) {
            val placeholderViewStub = dataBinding?.placeholderLayout?.viewStub
            layoutPlaceHolderViewRoot = placeholderViewStub?.inflate()
        }
    }

    /**
     * 隐藏等待框
     */
    private fun hideLayoutPlaceHolder() {
        // Hides the root and forgets it, so later calls do nothing until showLayoutPlaceHolder
        // inflates again.
        if (layoutPlaceHolderViewRoot != null) {
            if (layoutPlaceHolderViewRoot?.visibility != View.GONE) {
                layoutPlaceHolderViewRoot?.visibility = View.GONE
                layoutPlaceHolderViewRoot = null
            }
        }
    }

    /**
     * 曝光时长统计
     */
    private var startExposureTime: Long = -1

    /**
     * 滚动曝光统计
     */
    private fun scrollStatistics() {
        val firstVisiblePosition = firstVisibleItemPosition()
        val lastVisiblePosition = lastVisibleItemPosition()

        val map: HashMap<String, StatReportInfo> = HashMap<String, StatReportInfo>()

        // Both positions are -1 before the first layout, and then no statistics are gathered.
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
            return
        }
        val headerCount = mMaterialAdapter?.headerLayoutCount ?: 0

        // Subtracts the header count to turn adapter positions into data indices, with the first
        // index floored at 0.
        val first = Math.max(0, firstVisiblePosition - headerCount)
        val last = lastVisiblePosition - headerCount
        KLog.i(TAG,"=== start postion=== $headerCount $first $last ${mMaterialAdapter?.data?.size}")

        if (first < 0 || last < 0) {
            return
        }
        // HomeMainManager's cache is updated only when the map holds entries.
        if (map.size > 0) HomeMainManager.getInstance().updateCache(map)
    }

    private fun firstVisibleItemPosition(): Int {
        // Throws if called before initView has created the layout manager; callers reach it only
        // through the scroll listener and the preload path, after initView.
        val layoutManager = staggeredGridLayoutManager
            ?: throw RuntimeException(
                "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager"
            )
        val firstVisibleItemPositions =
            IntArray(layoutManager.spanCount)
        staggeredGridLayoutManager!!.findFirstVisibleItemPositions(firstVisibleItemPositions)
        return findMinFirstPositions(firstVisibleItemPositions)
    }

    /**
     * Returns the smallest entry, for example 2 for [3, 2], so the topmost visible item of either
     * span counts as first.
     */
    private fun findMinFirstPositions(firstPositions: IntArray): Int {
        var minFirst = firstPositions[0]
        for (value in firstPositions) {
            if (value < minFirst) {
                minFirst = value
            }
        }
        return minFirst
    }

    private fun lastVisibleItemPosition(): Int {
        val layoutManager = staggeredGridLayoutManager
            ?: throw RuntimeException(
                "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager"
            )
        val lastVisibleItemPositions =
            IntArray(layoutManager.spanCount)
        staggeredGridLayoutManager!!.findLastVisibleItemPositions(lastVisibleItemPositions)
        return findMaxLastPosition(lastVisibleItemPositions)
    }

    /**
     * Returns the largest entry, for example 9 for [7, 9], and -1 when every span reports -1.
     */
    private fun findMaxLastPosition(lastPositions: IntArray): Int {
        var maxLast = lastPositions[0]
        for (value in lastPositions) {
            if (value >= maxLast) {
                maxLast = value
            }
        }
        return maxLast
    }

    /**
     * 内存用量显示
     */
    @Subscribe
    fun onShowMemoryEvent(event: MemoryShowEvent) {
        KLog.d(TAG,"onShowMemoryEvent ")
        // The readout shows the event's available memory in M and total memory in G, but only
        // while the "enable_show_memory_switch" preference is true; otherwise it is hidden.
        if (CommonPref.instance().getBoolean("enable_show_memory_switch", false)) {
            dataBinding?.memoryPan?.setVisibility(View.VISIBLE)
            dataBinding?.memoryPan?.setText("avaiable: " + event.availableMemory + "M /" + " total: " + event.totalMemory + "G")
        } else {
            dataBinding?.memoryPan?.setVisibility(View.GONE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // scrollListener is set only by initView, so HomeMainManager is cleared only if the view
        // setup ran.
        if(scrollListener!=null) {
            HomeMainManager.getInstance().clear()
        }
        // Releases the adapter's hold on the player that initView attached.
        mMaterialAdapter?.detachPlayer()
    }

    /**
     * Only stores the player; the adapter receives it in initView, so a later call does not reach
     * an existing adapter.
     */
    fun attachPlayer(videoPreviewView: VideoPreviewView?) {
        this.player = videoPreviewView
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the helper that the adapter uses for its permission requests.
        fragmentPermissHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun getCalcHeight(): Int {
        // The first positive result is cached, so the screen width is read only once.
        if (calcHeight > 0) {
            KLog.d(TAG,"getCalcHeight=== $calcHeight")
            return calcHeight
        }
        // For a real screen width of 1080 px, 0.47 × 1080 × 1.776 = 901.4976, which truncates to
        // 901.
        calcHeight = (0.47 * ScreenUtils.getScreenRealWidth(BasicConfig.getInstance().appContext) * 1.776f).toInt()
        return calcHeight
    }

    /**
     * Every subscribed instance shows its own full-screen dialog that cannot be dismissed by
     * touching outside it.
     */
    @Subscribe
    fun applicationWillExit(event: ApplicationWillExit) {
        ConfirmDialog.Builder()
                .title(this.context?.getString(R.string.material_more_tips))
                .cancelText(this.context?.getString(R.string.i_want_exit))
                .confirmText(this.context?.getString(R.string.yes))
                .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                    override fun onConfirm() {
                       // Confirming opens a HomeMaterialUnMakeFragment with type "TOMORROW" in a
                       // SimpleFragmentActivity and passes it this fragment's player.
                       val fragment = HomeMaterialUnMakeFragment.newInstance(null,"TOMORROW",0)
                        fragment.attachPlayer(player)
                        SimpleFragmentActivity.launch(this@HomeMaterialSubNewFragment.getActivity()!!.getApplicationContext(), fragment, this@HomeMaterialSubNewFragment.getString(R.string.material_coming))
                    }
                })
                .cancelListener(object : ConfirmDialog.Builder.CancelListener() {
                    override fun onCancel() {
                        // Choosing the cancel action moves the task to the back and then ends the
                        // process with status 1.
                        this@HomeMaterialSubNewFragment.getActivity()?.moveTaskToBack(true)
                        System.exit(1)
                    }
                })
                .canceledOnTouchOutside(false)
                .showFullScreen(true)
                .build()
                .show(this.activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = HomeMaterialSubNewBinding.inflate(inflater, container, false)
        // Created here, before onViewCreated, so that initView can pass it to the adapter.
        fragmentPermissHelper = RequestPermissionHelper(this)
        return dataBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KLog.d(TAG, "onViewCreated materialType:" + arguments?.getString("extra_material_type"))
        initViewModel()
        initView()
        // Order matters here. initViewModel must come first because initView and initArgument
        // write into the view model. initView reads materialData from the arguments and creates
        // the adapter, and initArgument then fills that adapter. Observers are registered last, so
        // a passed-in list reaches the adapter directly rather than through materialListLd.
        initArgument()
        // Registered after initArgument, so the observers only see lists that the view model
        // delivers later.
        initObserver()
    }

}
