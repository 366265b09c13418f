/*
 * Shows a paged content carousel above two horizontal banner lists, all built from BannerInfo
 * lists. When the view is created, the fragment first loads lists from preferences or bundled
 * assets, then requests both lists from PlayDataRepository. Each list is shown only after
 * LoadBannerCompletable has run for every item, and only if the server's list has not already been
 * shown. playItems feeds the pager and playBannerItems feeds both banner adapters; each reload and
 * each deeplink-tag event moves tagged items to the front of these lists and refreshes the
 * adapters. LoopSlideShow auto-advances the pager while the fragment is resumed, and it pauses on
 * touch and on Sly scroll events.
 */
package com.template.list.home.playhead

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.template.common.deeplink.TaggedTiming
import com.template.edit.videoeditor.MaterialIntroDialog
import com.template.list.R
import com.template.list.home.databean.BannerInfo
import com.template.router.NavigationUtils
import com.template.util.CommonUtils
import com.template.util.DensityUtils
import com.template.util.FileUtil
import com.template.util.JsonParser
import com.template.util.StringUtil
import com.template.util.bitmap.BitmapUtils
import com.template.util.pref.SharedPrefUtils
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import mt.service.appsflyer.IDeeplinkService
import tv.athena.annotation.Subscribe
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog

class PlayHeadFragment : Fragment() {

    /**
     * Assigned in onViewCreated, so any use before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentViewPager: ViewPager
    private lateinit var bannerRecyclerView: RecyclerView
    private lateinit var compatBannerRecyclerView: RecyclerView

    /**
     * Holds every local and remote subscription so that onDestroy can cancel them together.
     */
    private val compositeDisposable = CompositeDisposable()

    private var compatBannerAdapter = PlayCompatBannerRecyclerAdapter()
    private var bannerAdapter = PlayBannerRecyclerAdapter()
    private var contentAdapter = PlayContentPagerAdapter()

    // Set once the server's list is shown: a local list (kept or bundled) arriving later is older and is dropped.
    internal var serverBannerShown = false
    /**
     * This is the content counterpart, checked in fetchLocalData's content callback.
     */
    internal var serverContentShown = false
    /**
     * The adapters receive these same list instances, so reloads change them in place and then
     * notify instead of replacing them.
     */
    private val playItems = arrayListOf<BannerInfo>()
    private val playBannerItems = arrayListOf<BannerInfo>()
    /**
     * Calls showSlide on each 10000 tick while started; onResume, touch-up and the
     * scroll-to-bottom event start it.
     */
    private val loopSlideShow = LoopSlideShow(10000, object :LoopSlideShow.SlideShowInterface{
        override fun showSlide() {
            // The guard keeps the modulo away from a zero count, since the pager's data is
            // playItems. With 3 pages on page 2, (2+1)%3 = 0 wraps back to the first page.
            if (playItems.isNotEmpty()) {
                contentViewPager.setCurrentItem((contentViewPager.currentItem + 1) % contentAdapter.count, true)
            }
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_play_head, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registration lets the @Subscribe handlers below receive events; onDestroy undoes it.
        Sly.register(this)

        contentViewPager = view.findViewById(R.id.play_content)
        bannerRecyclerView = view.findViewById(R.id.play_banner)
        compatBannerRecyclerView = view.findViewById(R.id.play_compat_banner)

        // The adapters are attached before any fetch starts, so later reloads only need to notify
        // them. This call also sets up the compat banner list.
        setupContentViewPager(contentViewPager)
        setupBannerRecyclerView(bannerRecyclerView)

        // Both fetches are asynchronous. The flags set for server results stop a slower local load
        // from overwriting newer data.
        fetchLocalData()
        fetchRemoteData()
    }

    override fun onResume() {
        super.onResume()
        loopSlideShow.start()
    }

    override fun onPause() {
        super.onPause()
        loopSlideShow.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        Sly.unregister(this)
        // clear disposes pending loads, so no success callback touches the fragment after it is
        // destroyed.
        compositeDisposable.clear()
    }

    private fun fetchLocalData() {
        // A blank stored string falls back to the bundled asset JSON.
        SharedPrefUtils.getString(PREF_PLAY_BANNER, "").let {
            val bannerJson = if (it.isBlank()) FileUtil.getJsonFromAssets("play_banner_info.json") else it
            val bannerInfoList = JsonParser.parseJsonList(bannerJson, BannerInfo::class.java)
            // The success lambda captures bannerInfoList and shows it only after every item's load
            // completes.
            bannerInfoList.update(
                { KLog.e("PlayHeadFragment", "update local banner info"); if (!serverBannerShown) reloadBannerData(bannerInfoList) },
                LocalBannerErrorHandler
            )
        }

        SharedPrefUtils.getString(PREF_PLAY_CONTENT, "").let {
            val contentJson = if (it.isBlank()) FileUtil.getJsonFromAssets("play_content_info.json") else it
            val contentInfoList = JsonParser.parseJsonList(contentJson, BannerInfo::class.java)
            contentInfoList.update(
                { KLog.e("PlayHeadFragment", "update local content info"); if (!serverContentShown) reloadContentData(contentInfoList) },
                LocalContentErrorHandler
            )
        }
    }

    private fun fetchRemoteData() {
        // The "2" list feeds the content pager through PlayContentSuccessConsumer, and the "1"
        // list below feeds the banners. Both are fetched on the io scheduler and delivered on the
        // main thread.
        compositeDisposable.add(PlayDataRepository.repository.getPlayList("2", 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlayContentSuccessConsumer(this), ContentErrorHandler))

        compositeDisposable.add(PlayDataRepository.repository.getPlayList("1", 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlayBannerSuccessConsumer(this), BannerErrorHandler))
    }

    /**
     * The list is cleared and refilled rather than replaced, because the adapters and click
     * handlers index into playBannerItems itself.
     */
    internal fun reloadBannerData(banner: List<BannerInfo>) {
        playBannerItems.apply {
            clear()
            addAll(banner)
        }
        // resortItem reorders both lists, not just the banners.
        resortItem()

        bannerAdapter.setNewData(playBannerItems)
        bannerAdapter.notifyDataSetChanged()
        compatBannerAdapter.setNewData(playBannerItems)
        compatBannerAdapter.notifyDataSetChanged()
    }

    internal fun reloadContentData(content: List<BannerInfo>) {
        playItems.apply {
            clear()
            addAll(content)
        }
        resortItem()

        contentAdapter.setData(playItems)
        contentAdapter.notifyDataSetChanged()
    }

    // Moves the items whose keywords contain the deeplink tag to the front of their list
    fun resortItem() {
        // Without a deeplink service, or with an empty tag, the order is left as received.
        val service = Axis.getService(IDeeplinkService::class.java) ?: return
        val tag = service.tag
        if (!StringUtil.isEmpty(tag)) {
            KLog.i("PlayHeadFragment", "filter item with tag : $tag")
            // Matching is case-insensitive against whole comma-separated keyword tokens. For tag
            // "Dance" and keywords "pop,dance", the tokens ["pop","dance"] contain "dance".
            tag!!.toLowerCase().let { lowerCaseTag ->
                playBannerItems.filter { lowerCaseTag in it.keywords.toLowerCase().split(",")}.forEach {
                    playBannerItems.remove(it)
                    playBannerItems.add(0, it)
                }
                playItems.filter { lowerCaseTag in it.keywords.toLowerCase().split(",")}.forEach {
                    playItems.remove(it)
                    playItems.add(0, it)
                }
            }
        }
    }

    @Subscribe
    fun handleDeeplinkTag(event: TaggedTiming?) {
        // A null event is ignored. Otherwise the tag is reapplied to the current lists and all
        // three adapters are refreshed.
        if (event == null) return
        KLog.i("PlayHeadFragment", "handleDeeplinkTag : ${event.tag}")
        resortItem()
        bannerAdapter.setNewData(playBannerItems)
        bannerAdapter.notifyDataSetChanged()
        compatBannerAdapter.setNewData(playBannerItems)
        compatBannerAdapter.notifyDataSetChanged()
        contentAdapter.setData(playItems)
        contentAdapter.notifyDataSetChanged()
    }

    @Subscribe
    fun handleNestedScrollStarted(event: PlayHeadDidStartNestedScrollEvent?) {
        KLog.i("PlayHeadFragment", "received PlayHeadDidStartNestedScrollEvent")
        // Auto-advance stays stopped until the scroll-to-bottom event, a touch-up or onResume
        // restarts it.
        loopSlideShow.stop()
    }

    @Subscribe
    fun handleScrollToBottomStoped(event: PlayHeadScrollToBottomEvent?) {
        KLog.i("PlayHeadFragment", "received PlayHeadScrollToBottomEvent")
        loopSlideShow.start()
    }

    /**
     * Creates one Completable per item and retries each up to 3 more times after an error. merge
     * finishes only when all items complete, and the first error that outlasts its retries goes to
     * failed. An empty list completes at once, so success runs with nothing to show.
     */
    private fun List<BannerInfo>.update(success: () -> Unit, failed: (Throwable) -> Unit) {
        val bannerExtractSaveAndUpdates = map {
            Completable.create(LoadBannerCompletable(it, this@PlayHeadFragment))
                    .retry(3)
        }

        compositeDisposable.add(
                Completable.merge(bannerExtractSaveAndUpdates)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(success, failed)
        )
    }

    private fun setupContentViewPager(pager: ViewPager) {
        contentAdapter.apply {
            setData(playItems)
            setOnItemClickListener(object : PlayContentPagerAdapter.OnItemClickListener{
                override fun onItemClick(position: Int, data: BannerInfo) {
                    PlayBannerReporter.reporter.reportContentClick(data)
                    // "contentBanner" and "banner" become the tabtype in the dialog and the jump
                    // URL.
                    jumpWithDialogIfNeed(data, position, "contentBanner")
                }
            })
        }

        pager.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // Down stops the slideshow and up restarts it. Returning false leaves the swipe
                // itself to the ViewPager.
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    loopSlideShow.stop()
                } else if (event?.action == MotionEvent.ACTION_UP) {
                    loopSlideShow.start()
                }
                return false
            }
        })

        pager.adapter = contentAdapter

        // Posting delays the transformer and padding setup until after layout, when the fragment
        // view has a measured width.
        pager.post(pager.PagerPostRunnable())
    }

    private fun setupBannerRecyclerView(view: RecyclerView) {
        // Without a context, neither banner list gets an adapter or layout manager.
        if (context == null) {
            return
        }

        val divider = view.let {
            bannerAdapter.apply {
                setNewData(playBannerItems)
                setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                        // Rapid repeat taps are dropped before any report or navigation.
                        if (CommonUtils.isFastDoubleClick()) {
                            return
                        }
                        // The position indexes playBannerItems directly, because the adapter was
                        // given that same list.
                        val data = playBannerItems[position]
                        PlayBannerReporter.reporter.reportBannerClick(data)
                        jumpWithDialogIfNeed(data, position, "banner")
                    }
                })
            }
            it.adapter = bannerAdapter
            it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            val divider = DividerItemDecoration(context, RecyclerView.HORIZONTAL)
            val dividerDrawable = BitmapUtils.createBitmap(0, DensityUtils.dip2px(12f), 1)
            divider.setDrawable(BitmapDrawable(resources, dividerDrawable))
            it.addItemDecoration(divider)
            // The let block returns this decoration so that the compat list can reuse the same
            // instance.
            divider
        }

        compatBannerRecyclerView.let {
            compatBannerAdapter.apply {
                setNewData(playBannerItems)
                setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                        if (CommonUtils.isFastDoubleClick()) {
                            return
                        }
                        val data = playBannerItems[position]
                        PlayBannerReporter.reporter.reportBannerClick(data)
                        jumpWithDialogIfNeed(data, position, "banner")
                    }
                })
            }
            it.adapter = compatBannerAdapter
            it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            it.addItemDecoration(divider)
        }
    }

    /**
     * newInstance is given the item's fields, its position, 99 and the tab type. When it returns
     * null, the fragment navigates directly instead of showing a dialog.
     */
    private fun jumpWithDialogIfNeed(data: BannerInfo, position: Int, tabType: String) {
        val dialog = MaterialIntroDialog.newInstance(data.url, data.img, data.text, data.pay,
                data.playWithoutPayConfig, data.freeConfig, position, 99, tabType)
        // Every element maps to the same string, built from the whole url. For example, position 2
        // with "banner" gives "<url>&position=2&from=99&tabtype=banner". If url yields no
        // elements, nothing opens.
        val urls = data.url.map {
            "${data.url}&position=$position&from=99&tabtype=$tabType"
        }
        urls.firstOrNull()?.let { url ->
            if (dialog == null) {
                jump(url)
            } else {
                // show dialog
                activity?.supportFragmentManager?.let {
                    dialog.show(it, "banner dialog")
                }

                // The listener receives the URL and the dialog, and is set after show is
                // requested.
                dialog.listener = BannerDialogListener(url, dialog)
            }
        }
    }

    private fun ViewPager.PagerPostRunnable() : Runnable = Runnable {

        val transformer = object : ScaleTransformer() {
            override fun transformPage(page: View, position: Float) {
                // flater is computed lazily on the first transform. While the fragment view's
                // width is still 0, it stays 0 and the computation is tried again on the next
                // call.
                if (flater == 0f) {
                    this@PlayHeadFragment.let {
                        measuredWidth = it.view?.measuredWidth ?: 0
                        if (measuredWidth != 0) {
                            flater = 156.toDp().toFloat() / measuredWidth.toFloat()
                        }
                        scaleFactor = 0.9f
                    }
                }
                super.transformPage(page, position)
            }
        }
        setPageTransformer(true, transformer)

        overScrollMode = View.OVER_SCROLL_NEVER
        (getChildAt(0) as? RecyclerView)?.apply {
            clipToPadding = false
            setPadding(transformer.flater.times(this@PlayHeadFragment.view?.measuredWidth ?: 0).toInt(), 0, transformer.flater.times(this@PlayHeadFragment.view?.measuredWidth ?: 0).toInt(), 0)
        }
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    private fun jump(url: String) {
        activity?.let {
            NavigationUtils.navigate(it, url)
        }
    }

    companion object {
        /**
         * Preference keys holding the cached banner and content JSON that fetchLocalData reads
         * before it falls back to the assets.
         */
        internal const val PREF_PLAY_BANNER = "PREF_PLAY_BANNER"
        internal const val PREF_PLAY_CONTENT = "PREF_PLAY_CONTENT"
    }
}
