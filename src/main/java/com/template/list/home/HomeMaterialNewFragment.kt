/*
 * Shows a home screen of material categories as tabs over a ViewPager, with placeholder tabs and
 * items until the view model's tab data arrives. onViewCreated runs a fixed order: bind the view
 * model, set up views and the preview player, start the refresh and server-country query, register
 * observers, then install placeholders. Tab data from the view model either builds the pager
 * adapter or updates the existing one, and selectTabData chooses which page is shown. Pause,
 * resume and hidden state are passed on to the adapter's fragments, and disposables, the player
 * and property callbacks are released as the view and fragment go away.
 */
package com.template.list.home

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.ObservableField
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.template.common.servercountry.ServerCountryParam
import com.template.common.servercountry.ServerCountryRepository
import com.template.edit.videoeditor.component.BaseFragment
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.binding.HomeMaterialNewBinding
import com.template.list.home.databean.MaterialCateTabView
import com.template.list.home.servercountry.LocationInfo
import com.template.list.materialresources.pojo.MaterialData
import com.template.list.widget.VideoPreviewView
import com.template.router.MainFragmentApi
import com.template.util.CommonUtils
import com.template.util.DensityUtils
import com.template.util.RuntimeContext
import com.template.util.TelephonyUtils
import com.template.util.http.HttpParamHelper
import com.template.util.pref.SharedPrefUtils
import tv.athena.klog.api.KLog

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import mt.service.billing.BillingIntentBuilder
import mt.service.billing.IBillingProxyService


class HomeMaterialNewFragment : BaseFragment(), MainFragmentApi {

    private var viewModel: HomeMaterialViewModel? = null
    private var pagerAdapter: HomeMaterialViewPagerAdapter? = null
    private var player: VideoPreviewView? = null
    private var homeMaterialBinding: HomeMaterialNewBinding? = null
    private var titleAdapter: MaterialCategoryTitleAdapter? = null
    /**
     * Holds the type of the tab to show; getSelectTab turns it into an index, and it is exposed
     * through getSelectTabData so other code can set it.
     */
    private val selectTabData = MutableLiveData<String>()
    private val compositeDisposable = CompositeDisposable()
    private val selectedTabTextColor = Color.parseColor("#991C1C1C")
    private val unSelectedTabTextColor = Color.parseColor("#FF1C1C1C")
    /**
     * Starts true and only onHiddenChanged changes it, so onPause and onResume reach the page
     * fragments only after the fragment has been shown through a hidden change.
     */
    private var isHidden = true
    /** Added to the view model's fields in initObserver and removed with the view. */
    private var firstLoadSuccessCallback: android.databinding.Observable.OnPropertyChangedCallback? = null
    /**
     * Kept so onDestroyView can remove this exact instance from the first-page-error field.
     */
    private var firstPageErrorCallback: android.databinding.Observable.OnPropertyChangedCallback? = null
    fun getHomeMaterialBinding(): HomeMaterialNewBinding? {
        return homeMaterialBinding
    }

    fun getViewModel() = viewModel

    fun getSelectTabData() = selectTabData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.i(TAG, "onCreateView, savedInstanceState: $savedInstanceState")
        homeMaterialBinding = HomeMaterialNewBinding.inflate(inflater, container, false)
        // Lets LiveData-bound expressions in the layout update under this fragment's lifecycle.
        homeMaterialBinding?.setLifecycleOwner(this)
        return homeMaterialBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        KLog.i(TAG, "onViewCreated, savedInstanceState: $savedInstanceState")
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initView()
        autoRefresh()
        initObserver()
        initHolderData()
        judgeTemplateListExposure()
    }

    private fun judgeTemplateListExposure() {
        // The read first means the preference is written only once, on the first visit.
        if (!SharedPrefUtils.getBoolean(R.string.pref_key_template_list_exposure, false)) {
            SharedPrefUtils.put(R.string.pref_key_template_list_exposure, true)
        }
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the same view model instance is returned after the view is
        // recreated.
        viewModel = ViewModelProviders.of(this).get(HomeMaterialViewModel::class.java)
        homeMaterialBinding?.setViewModel(viewModel)
    }


    private fun autoRefresh() {
        if ("FUNNYVIDEO" == "BIUGOLITE" || "FUNNYVIDEO" == "FUNNYVIDEO") {
            viewModel?.setChannel("BIUGOLITE")
        } else {
            viewModel?.refreshData()
        }
        // Missing arguments or a missing EXTRA_FROM key both give -1.
        viewModel?.setFrom(arguments?.getInt(EXTRA_FROM, -1) ?: -1)
        // With no stored server country, the query runs at once; otherwise it runs again after a
        // 5-second timer kept in compositeDisposable, so onDestroy cancels a pending timer.
        if (CommonUtils.isServerCountryEmpty()){
            queryServerCountry()
        }else {
            compositeDisposable.add(Observable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe({
                        queryServerCountry()
                    }, { })
            )
        }
    }

    /**
     * Both consumers are empty, so any effect of the request comes from ServerCountryRepository
     * itself; the disposable is tracked so onDestroy cancels an unfinished request.
     */
    private fun queryServerCountry() {
        val simOperator = TelephonyUtils.getSimOperator(RuntimeContext.getApplicationContext())
        val simCountry = TelephonyUtils.getSimCountry(RuntimeContext.getApplicationContext())
        val sysCountry = HttpParamHelper.getSysCountry()
        val serverCountryParam = ServerCountryParam(simOperator, simCountry, sysCountry, LocationInfo())
        compositeDisposable.add(ServerCountryRepository.getCountryCode(serverCountryParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { })
        )
    }

    private fun initView() {
        val currentApiVersion = Build.VERSION.SDK_INT
        homeMaterialBinding?.reloadView?.setStatus(2)
        // Tapping the reload view asks the view model to load again.
        homeMaterialBinding?.reloadView?.setOuterOnClickListener(View.OnClickListener {
            viewModel?.refreshData()
        })
        homeMaterialBinding?.tabLayout?.clipToPadding = false
        homeMaterialBinding?.leftImage?.setOnClickListener {
            ARouter.getInstance().build("/app/settingpath").navigation(activity)
        }
        // Posted so it runs after layout, when contentLayout has a measured height. h is that
        // height minus 122dp; the divider gets height h and the negative top margin pulls
        // contentLayout up by the same h. For example, a 1000px layout at density 2 gives 1000 -
        // 244 = 756.
        homeMaterialBinding?.contentLayout?.post {
            val h = homeMaterialBinding!!.contentLayout.height - DensityUtils.dip2px(122f)
            homeMaterialBinding?.dividerView?.layoutParams?.height = h
            val layoutParams = (homeMaterialBinding?.contentLayout?.layoutParams) as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = -h
        }
        homeMaterialBinding?.rightImage?.setOnClickListener {
            // The right image opens the subscription screen only when fully opaque.
            if (it.alpha == 1f) {
                gotoSubActivity()
            }
        }
        homeMaterialBinding?.lottieView?.setOnClickListener { gotoSubActivity() }
        val subService = tv.athena.core.axis.Axis.getService(IBillingProxyService::class.java)
        // A purchased value of true shows topImage and hides both subscription entry points; null
        // or false shows them again. If the billing service is absent, nothing is observed.
        subService?.getIsPurchasedLiveData()?.observe(this, Observer {
            if (it != null && it) {
                homeMaterialBinding?.lottieView?.visibility = View.GONE
                homeMaterialBinding?.topImage?.visibility = View.VISIBLE
                homeMaterialBinding?.rightImage?.visibility = View.GONE
            } else {
                homeMaterialBinding?.lottieView?.visibility = View.VISIBLE
                homeMaterialBinding?.topImage?.visibility = View.GONE
                homeMaterialBinding?.rightImage?.visibility = View.VISIBLE
            }
        })


        // Created here, before initHolderData, so the first initPagerAdapter call hands the
        // adapter a non-null player.
        installPlayer()
    }

    private fun gotoSubActivity() {
        val subService = tv.athena.core.axis.Axis.getService(IBillingProxyService::class.java)
        // Navigation happens only when both the billing service and the host activity exist.
        if (subService != null && activity != null) {
            val intent = BillingIntentBuilder().setFrom("6").build()
            subService.gotoSubActivity(activity!!, intent)
        }
    }

    private fun initHolderData() {
        // Marks loading while the placeholder content is shown.
        viewModel?.getLoadingField()?.set(true)
        val holderList = mutableListOf<MaterialItem>()
        // 0..5 is inclusive, so six empty items fill the placeholder page.
        for (i in 0..5) {
            holderList.add(MaterialItem(
            ))
        }
        val tabList = mutableListOf<MaterialCateTabView>()
        // Four blank "type_holder" tabs; only the first is flagged true.
        tabList.add(MaterialCateTabView("type_holder", "    ", true))
        for (i in 0..2) {
            tabList.add(MaterialCateTabView("type_holder", "    ", false))
        }
        // Because LiveData delivers only to a started owner, this placeholder adapter is already
        // set when the first tab data reaches the observer, so that data goes through updateData.
        initPagerAdapter(tabList, MaterialData().apply { this.list = holderList }, true)
    }

    @SuppressLint("CheckResult")
    fun initObserver() {
        viewModel?.getTabData()?.observe(this, Observer {
            KLog.d(TAG, "init tab ui, size: ${it?.categoryList?.size}")
            // Drops updates that arrive while the fragment is detached.
            if (context == null || fragmentManager == null) return@Observer
            // Null data with an adapter already in place empties the pages instead of rebuilding.
            if (it == null && pagerAdapter != null) {
                pagerAdapter?.clearData()
                return@Observer
            }
            if (pagerAdapter == null) {
                initPagerAdapter(it?.categoryList, it?.materialListView, false)
                updateFrom()
            } else {
                // Title items are built from each category's icon, name and animation for the
                // title adapter.
                val titleItemList = it?.categoryList?.map { itt ->
                    MaterialCategoryTitleAdapter.TitleItem(itt.iconResID, itt.name, itt.animationDrawable)
                }?.toTypedArray()
                pagerAdapter!!.updateData(it?.categoryList, it?.materialListView)
                titleAdapter?.setData(titleItemList)
                setOffscreenPageLimit(1)
                // Styles the default tab first; if setCurrentItem below then moves to a different
                // page, onPageSelected styles that one.
                updateTabTitle(pagerAdapter!!.getDefaultTabPosition())
                // A selected type, when set, wins over the adapter's default tab.
                val position = if (selectTabData.value == null) pagerAdapter?.getDefaultTabPosition()
                        ?: 0 else getSelectTab()
                homeMaterialBinding?.viewPager?.setCurrentItem(position, false)
                // Brings back the 3dp indicator that the placeholder setup had hidden by setting
                // its height to 0.
                homeMaterialBinding?.tabLayout?.setSelectedTabIndicatorColor(Color.parseColor("#FFCC00"))
                homeMaterialBinding?.tabLayout?.setSelectedTabIndicatorHeight(DensityUtils.dip2px(context!!, 3f))
                updateFrom()
            }
        })
        viewModel?.getFirstLoadSuccessField()?.addOnPropertyChangedCallback(object : android.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: android.databinding.Observable?, propertyId: Int) {
                val field = sender as ObservableField<*>
                KLog.d(TAG, "firstLoadSuccessOf ${field.get()}")
                //第一次初始化成功则隐藏
                homeMaterialBinding?.root?.findViewById<View>(R.id.placeholder_image)?.visibility = if (field.get() == true) View.GONE else View.VISIBLE
            }
        }.also { firstLoadSuccessCallback = it })
        viewModel?.getFirstPageErrorField()?.addOnPropertyChangedCallback(object : android.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: android.databinding.Observable?, propertyId: Int) {
                val field = sender as ObservableField<*>
                KLog.d(TAG, "firstPageDateError ${field.get()}")
                // A first-page error empties the pages and shows the reload view; any other value
                // hides the reload view.
                if (field.get() == true) {
                    pagerAdapter?.clearData()
                }
                homeMaterialBinding?.reloadView?.visibility = if (field.get() == true) View.VISIBLE else View.GONE
            }
        }.also { firstPageErrorCallback = it })
        selectTabData.observe(this, Observer {
            // Ignores selections made before the adapter has tabs; later ones scroll smoothly to
            // the matched tab.
            if (pagerAdapter?.tabList == null) return@Observer
            homeMaterialBinding?.viewPager?.setCurrentItem(getSelectTab(), true)
        })
    }

    private fun initPagerAdapter(tabList: MutableList<MaterialCateTabView>?, materialData: MaterialData?, isLoading: Boolean) {
        // A view model that is null gives a from value of 0.
        pagerAdapter = HomeMaterialViewPagerAdapter(childFragmentManager, tabList, materialData, viewModel?.getFrom()
                ?: 0)
        pagerAdapter?.setPlayer(player)
        homeMaterialBinding?.viewPager?.adapter = pagerAdapter
        // Placeholder mode hides the indicator with white color and zero height until real data
        // arrives.
        if (isLoading) {
            homeMaterialBinding?.tabLayout?.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"))
            homeMaterialBinding?.tabLayout?.setSelectedTabIndicatorHeight(0)
        }
        // Builds the tab row from the adapter's pages.
        homeMaterialBinding?.tabLayout?.setupWithViewPager(homeMaterialBinding?.viewPager)

        homeMaterialBinding?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                KLog.d(TAG, "onPageScrollStateChanged state: $state")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                KLog.d(TAG, "onPageScrolled position: $position, positionOffset: $positionOffset" + "positionOffsetPixels: $positionOffsetPixels")
            }

            override fun onPageSelected(position: Int) {
                // Each page change restyles the tabs so the current one is large and bold.
                updateTabTitle(position)
            }
        })

        // Same choice as in the tab-data observer: the selected type's index, else the adapter's
        // default.
        val position = if (selectTabData.value == null) pagerAdapter?.getDefaultTabPosition() ?: 0 else getSelectTab()
        homeMaterialBinding?.viewPager?.setCurrentItem(position, false)
    }

    private fun setOffscreenPageLimit(count: Int) {
        homeMaterialBinding?.viewPager?.offscreenPageLimit = count
    }

    override fun onPause() {
        super.onPause()
        KLog.d(TAG, "onPause")
        // While hidden the page fragments are already paused by onHiddenChanged, so they are only
        // forwarded to when visible.
        if (!isHidden) pagerAdapter?.pauseAllFragments()
    }

    override fun onResume() {
        super.onResume()
        KLog.d(TAG, "onResume")
        if (!isHidden) pagerAdapter?.resumeAllFragments()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        KLog.d(TAG, "hidden: $hidden")
        isHidden = hidden
        // Hiding pauses the pages and detaches the player; showing resumes the pages but does not
        // reattach the player here.
        if (hidden) {
            pagerAdapter?.pauseAllFragments()
        } else {
            pagerAdapter?.resumeAllFragments()
        }
        if (hidden) {
            player?.detach()
        }
    }

    /**
     * Scans tabs in order and returns the first whose type equals the selected value; with types
     * "a", "b", "c" and value "b" it returns 1.
     */
    private fun getSelectTab(): Int {
        // falls back to the first tab when no tab matches the selected type
        pagerAdapter?.tabList?.forEachIndexed { index, tab ->
            if (tab.type == selectTabData.value) return index
        }
        return 0
    }

    private fun updateTabTitle(position: Int) {
        if (homeMaterialBinding == null) return
        // Typefaces are created on each call; the selected tab gets 18sp bold, all others 14sp
        // normal.
        val svnLight = Typeface.create("sans-serif", Typeface.NORMAL)
        val svnBold = Typeface.create("sans-serif", Typeface.BOLD)
        // Covers every tab in the layout, so a stale style cannot remain on a previously selected
        // tab.
        for (i in 0 until homeMaterialBinding!!.tabLayout.tabCount) {
            val tab = homeMaterialBinding!!.tabLayout.getInheritedTabAt(i)
            tab.let {
                if (position == i) {
                    tab?.view?.mTextView?.setTypeface(svnBold)
                    tab?.view?.mTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
                } else {
                    tab?.view?.mTextView?.setTypeface(svnLight)
                    tab?.view?.mTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                }
            }
        }
    }


    fun updateFrom() {
        // Asks only the fragment of the current page to refresh, using page 0 when there is no
        // binding.
        pagerAdapter?.getFragment(
                homeMaterialBinding?.viewPager?.currentItem ?: 0
        )?.autoRefresh()
    }

    /**
     * The view model outlives a fragment recreated on a configuration change, so the callbacks
     * that hold this fragment's views are taken off its fields with the views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        firstLoadSuccessCallback?.let { viewModel?.getFirstLoadSuccessField()?.removeOnPropertyChangedCallback(it) }
        firstPageErrorCallback?.let { viewModel?.getFirstPageErrorField()?.removeOnPropertyChangedCallback(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter drops its reference before the player is stopped and detached.
        pagerAdapter?.clearPlayer()
        uninstallPlayer()
        // Cancels the pending timer and any unfinished country request.
        compositeDisposable.dispose()
    }

    private fun installPlayer() {
        // Requires an attached context; it is called only from onViewCreated.
        player = VideoPreviewView(context!!)
    }

    private fun uninstallPlayer() {
        player?.stop()
        player?.detach()
        player = null
    }

    override fun validBackPressed(): Boolean {
        // Always consults page 0, not the current page; back is consumed only when that fragment
        // exists and is not scrolled to the top.
        val f = pagerAdapter?.getFragment(0)
        if (f != null) {
            return !f.isScrollTop()
        }
        return false
    }

    override fun onBackPressed() {
        val f = pagerAdapter?.getFragment(0)
        // Scrolls page 0 back to the top, which is the case validBackPressed reported as handled.
        if (f != null && !f.isScrollTop()) {
            f.scrollToTop()
        }
    }

    companion object {
        const val TAG = "HomeMaterialFragment"
        const val EXTRA_FROM = "extra_from"
    }
}
