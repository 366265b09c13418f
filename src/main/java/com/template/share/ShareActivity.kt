/*
 * Runs the share screen that opens after a material is made. onCreate reads a ShareIntent from the
 * launching Intent and puts one of two result fragments into header_layout. Clicks on the share
 * row go to that fragment, but only after a check that the target app is installed or that a
 * network is present. The scroll offset of the outer ExNestedScrollView and the offset of an
 * optional recommendation layout added below it are summed; the sum toggles up_to_top and is
 * passed to the fragment. The activity subscribes to the Sly bus in onCreate, unsubscribes in
 * onDestroy, and posts close, exit or back events when the user leaves.
 */
package com.template.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.NestedScrollView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.template.share.event.CloseShareEvent
import com.template.share.event.ExitShareEvent
import com.template.share.event.ResultActivityBackEvent
import com.template.share.listener.widget.NoizzGpGuideDialog
import com.template.share.listener.widget.RateGuideDialog
import com.template.share.listener.widget.RateShowStrategy
import com.template.util.AppConfigSpeedUpHelper
import com.template.util.AppUtils
import com.template.util.DensityUtils
import com.template.util.IWatchActivityScroll
import com.template.util.NetworkUtil
import com.template.util.ScreenUtils
import com.template.util.ScrollObservable
import com.template.util.ScrollObserver
import com.template.util.share.ShareIntent
import com.template.util.toast.NorToast
import com.template.util.widget.AppActionbar
import com.template.util.widget.ExNestedScrollView
import mt.service.abtest.IMaterialRecommendService
import mt.service.ad.AdItem
import mt.service.ad.IADService
import tv.athena.util.UrlUtils

/**
 * Acts as the single click listener for every share row and as the ScrollObserver of the bottom
 * recommendation layout.
 */
class ShareActivity : FragmentActivity(), View.OnClickListener, ScrollObserver {

    /**
     * Assigned only in onCreate, and only when the extra is present; initContentFragment reads
     * shareType and url from it.
     */
    lateinit var shareIntent: ShareIntent

    /**
     * Either the fragment restored under the "ShareActivity" tag or a newly created one; it
     * receives share clicks, activity results and the summed scroll offset.
     */
    private var containerFragment: MaterialEditResultBaseFragment? = null
    /**
     * Null when IADService is unavailable, and every ad call is then skipped; loadAd runs on each
     * click, showOnLoaded runs in onResume and destroy runs in onDestroy.
     */
    private var adSet: AdItem? = null

    /**
     * parentScrollY comes from scrollView and childScrollY from the bottom layout;
     * updateUpToTopVisibility works on their sum.
     */
    private var parentScrollY: Int = 0
    private var childScrollY: Int = 0

    private var scrollView: ExNestedScrollView? = null
    private var bottomView: View? = null
    private var upToTopView: View? = null

    /**
     * Screen height: upToTopView shows if scroll total Y is over the limitation
     * defined here: [getScrollThreshold].
     */
    private var screenHeight: Int = 0

    /**
     * The order matters: shareIntent must be set before initContentFragment, setContentView must
     * run before any findViewById, and initViews must set scrollView and upToTopView before
     * initListener attaches listeners to them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            val intentData = it.getParcelableExtra<ShareIntent>(EXTRA_SHARE_INTENT)
            if (intentData != null) {
                shareIntent = intentData
            }
        }

        // Posted before onResume asks canShowWhenMakeMaterialFinish, so the rate check in onResume
        // already counts this finished material.
        RateShowStrategy.postMakeMaterialFinishEvent()

        // 注册到事件总线
        tv.athena.core.sly.Sly.subscribe(this)
        setContentView(R.layout.activity_share)
        initActionBar()
        initViews(savedInstanceState)
        initListener()
        initContentFragment()
        initBottomOtherView()
    }

    private fun initActionBar() {

        findViewById<AppActionbar>(R.id.act_base_action_bar).setBackgroundColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        // Back arrow: finishes and posts CloseShareEvent, then posts ResultActivityBackEvent only
        // when the bundle holds a nonzero ext_res_id, because 0 is the default for a missing key.
        findViewById<AppActionbar>(R.id.act_base_action_bar).setLeftIcon(R.drawable.actionbar_arrow_selector, View.OnClickListener {
            finish()
            tv.athena.core.sly.Sly.postMessage(CloseShareEvent())
            shareIntent?.bundle?.let {
                var resId = it.getLong("ext_res_id", 0L)
                if (resId != 0L) {
                    tv.athena.core.sly.Sly.postMessage(ResultActivityBackEvent(resId))
                }
            }
        })
        findViewById<AppActionbar>(R.id.act_base_action_bar)?.showBottomLine(false)
        // The exit text runs the same steps as the back arrow but posts ExitShareEvent instead of
        // CloseShareEvent.
        findViewById<AppActionbar>(R.id.act_base_action_bar)?.setRight1Text(getString(R.string.exit), View.OnClickListener {
            finish()
            tv.athena.core.sly.Sly.postMessage(ExitShareEvent())
            shareIntent?.bundle?.let {
                var resId = it.getLong("ext_res_id", 0L)
                if (resId != 0L) {
                    tv.athena.core.sly.Sly.postMessage(ResultActivityBackEvent(resId))
                }
            }
        })

        // Styling is applied only when the right layout has a first child and that child is a
        // TextView, which becomes bold 18sp.
        val childView = findViewById<AppActionbar>(R.id.act_base_action_bar)?.getRight1Layout()?.childCount
        if (childView != null && childView > 0) {
            (findViewById<AppActionbar>(R.id.act_base_action_bar)?.getRight1Layout()?.getChildAt(0) as? TextView)?.apply {
                typeface = Typeface.DEFAULT_BOLD
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
        }
    }

    /**
     * The flags start as true and are overwritten by the check methods in initViews; onClick reads
     * them to refuse a share and show a toast instead.
     */
    private var facebookInstalled: Boolean = true
    private var instagramInstalled: Boolean = true
    private var whatsAppInstalled: Boolean = true
    private var messengerInstalled: Boolean = true
    private var tiktokInstalled: Boolean = true

    private fun initViews(savedInstanceState: Bundle?) {
        checkFacebookInstalled()
        checkWhatsappInstalled()
        checkInstagramInstalled()
        checkMessengerInstalled()
        checkTikTokInstalled()
        // createAdSet gets the value 5 and this activity; when getService returns null, adSet
        // stays null.
        val adService = tv.athena.core.axis.Axis.getService(IADService::class.java)
        adSet = adService?.createAdSet(5, this, null)
        upToTopView = findViewById(R.id.up_to_top)
        scrollView = findViewById(R.id.scroll_layout)
    }

    private fun initContentFragment() {
        // After the activity is recreated, the fragment manager already holds the fragment under
        // this tag, so it is reused and no second copy is added.
        val restored = supportFragmentManager.findFragmentByTag("ShareActivity") as? MaterialEditResultBaseFragment
        // 发布样式2 不显示tiktok
        if (shareIntent.shareType == 2) {
            containerFragment = restored ?: MaterialEditNormalResultFragment.newInstance(shareIntent)
            val tiktokShare = findViewById<LinearLayout>(R.id.share_tiktok)
            tiktokShare?.visibility = View.GONE
        } else {
            containerFragment = restored ?: SharePostResultFragment.newInstance(shareIntent)
        }
        if (restored == null) {
            // commitAllowingStateLoss lets the add go through even when the state has already been
            // saved, at the risk of losing the change on restore.
            supportFragmentManager.beginTransaction().add(R.id.header_layout, containerFragment!!, "ShareActivity").commitAllowingStateLoss()
        }

        // Exactly one of save-to-gallery and download stays visible, chosen by UrlUtils.isWebUrl
        // on the url.
        if (UrlUtils.isWebUrl(shareIntent.url)) {
            val saveGalleryView = findViewById<LinearLayout>(R.id.save_gallery)
            saveGalleryView?.visibility = View.GONE
        } else {
            val shareDownloadView = findViewById<LinearLayout>(R.id.share_download)
            shareDownloadView?.visibility = View.GONE
        }
    }

    /**
     * Changes the layout only when the recommend service exists and returns a layout; otherwise
     * bottomView stays null and childScrollY stays 0.
     */
    private fun initBottomOtherView() {
        val recommendService = tv.athena.core.axis.Axis.getService(IMaterialRecommendService::class.java)
        recommendService?.createLayout(this)?.let {
            bottomView = it
            val contentLayout = findViewById<View?>(R.id.header_layout_container) as View
            val dp2px = DensityUtils.dp2px(300f)
            val windowManager = windowManager
            val display = windowManager.defaultDisplay
            // The header container takes the display height minus 300dp, e.g. a 1920 px display at
            // density 3 gives 1920 − 900 = 1020 px, so the added bottom layout starts within the
            // first screen.
            val height = display.height - dp2px
            contentLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

            val rootLayout = findViewById<LinearLayout>(R.id.root_layout)
            rootLayout.visibility = View.VISIBLE
            rootLayout.addView(bottomView)
            (bottomView as? ScrollObservable)?.subscribe(this)
        }
    }

    /**
     * Called by the bottom layout through ScrollObservable with its own offset.
     */
    override fun onScroll(scrollY: Int) {
        childScrollY = scrollY
        updateUpToTopVisibility()
    }

    /**
     * Sums both offsets, forwards the sum to the fragment if it implements IWatchActivityScroll,
     * and reads the screen height once on first use. Example: with a 1920 px screen the threshold
     * is 2880; 2000 + 1000 = 3000 shows the button, 2000 + 500 = 2500 hides it. A sum exactly at
     * the threshold leaves the button unchanged.
     */
    private fun updateUpToTopVisibility() {
        val totalScrollY = parentScrollY + childScrollY
        (containerFragment as? IWatchActivityScroll)?.onScroll(totalScrollY)

        if (screenHeight <= 0) {
            screenHeight = ScreenUtils.getDisplay(this).height
        }

        if (totalScrollY > getScrollThreshold()) {
            if (upToTopView == null || upToTopView?.visibility != View.VISIBLE) {
                upToTopView?.visibility = View.VISIBLE
            }
        }

        if (totalScrollY < getScrollThreshold()) {
            if (upToTopView != null && upToTopView?.visibility == View.VISIBLE) {
                // The button is hidden with INVISIBLE, not GONE, so it keeps its space in the
                // layout.
                upToTopView?.visibility = View.INVISIBLE
            }
        }
    }

    private fun getScrollThreshold(): Int {
        return (screenHeight * 1.5).toInt()
    }

    /**
     * Each check method stores whether the app's package is installed and enables or disables the
     * matching icon, which may be absent from the layout.
     */
    private fun checkFacebookInstalled() {
        facebookInstalled = AppUtils.appInstalled("com.facebook.katana", 0)
        val faceBookShare = findViewById<ImageView>(R.id.facebook_iv)
        faceBookShare?.isEnabled = facebookInstalled
    }

    private fun checkInstagramInstalled() {
        instagramInstalled = AppUtils.appInstalled("com.instagram.android", 0)
        val instagramShare = findViewById<ImageView>(R.id.instagram_iv)
        instagramShare?.isEnabled = instagramInstalled
    }

    private fun checkWhatsappInstalled() {
        whatsAppInstalled = AppUtils.appInstalled("com.whatsapp", 0)
        val whatsAppIv = findViewById<ImageView>(R.id.whatsapp_iv)
        whatsAppIv?.isEnabled = whatsAppInstalled
    }

    private fun checkMessengerInstalled() {
        messengerInstalled = AppUtils.appInstalled("com.facebook.orca", 0)
        val messengerIv = findViewById<ImageView>(R.id.messenger_iv)
        messengerIv?.isEnabled = messengerInstalled
    }

    private fun checkTikTokInstalled() {
        tiktokInstalled = AppUtils.appInstalled("com.ss.android.ugc.trill", 0)
        val tiktokShare = findViewById<ImageView>(R.id.tiktok_iv)
        tiktokShare?.isEnabled = tiktokInstalled
    }

    /**
     * Passes every result on to the container fragment, which handles the share flows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        containerFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Every row gets the same listener, including share_download or save-related rows that
     * initContentFragment may have hidden.
     */
    private fun initListener() {
        findViewById<LinearLayout>(R.id.share_facebook)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_whatsapp)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_instagram)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_others)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_link)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_download)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_tiktok)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_messenger)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share_wallpaper)?.setOnClickListener(this)


        scrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Records the outer offset, which is then combined with the bottom layout's
                // offset.
                parentScrollY = scrollY
                updateUpToTopVisibility()
            }
        })
        upToTopView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Scrolls both the outer view and the bottom layout to the top and resets both
                // offsets; the recompute then hides the button.
                scrollView?.scrollTo(0, 0)
                (bottomView as? ScrollObservable)?.scrollTop()
                parentScrollY = 0
                childScrollY = 0
                updateUpToTopVisibility()
            }
        })

    }

    companion object {
        private const val EXTRA_SHARE_INTENT = "share_intent"

        /**
         * Puts the ShareIntent under EXTRA_SHARE_INTENT, the key onCreate reads back.
         */
        fun launch(context: Context?, shareIntent: ShareIntent) {
            val intent = Intent(context, ShareActivity::class.java)
            intent?.putExtra(EXTRA_SHARE_INTENT, shareIntent)
            context?.startActivity(intent)
        }

        /**
         * Same as launch, but the result reaches the caller under requestCode.
         */
        fun launchForResult(activity: Activity?, shareIntent: ShareIntent, requestCode: Int) {
            val intent = Intent(activity, ShareActivity::class.java)
            intent?.putExtra(EXTRA_SHARE_INTENT, shareIntent)
            activity?.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Set by the facebook, whatsapp, instagram and wallpaper clicks, even when a later check
     * returns early, and cleared the next time onResume runs.
     */
    private var isShareActionClick: Boolean = false

    /**
     * Starts an ad load on every click, before the id is matched. A network type of -1 counts as
     * no connection, which blocks facebook and download only. The messenger, tiktok, others and
     * link rows never set isShareActionClick.
     */
    override fun onClick(v: View) {
        adSet?.loadAd()

        var id = v.id
        if (id == R.id.share_facebook) {
            isShareActionClick = true
            if (!facebookInstalled) {
                NorToast.error(getString(R.string.str_facebook_is_not_installed))
                return
            }
            if (NetworkUtil.getNetWorkType() == -1) {
                NorToast.error(R.string.net_null)
                return
            }
            containerFragment?.onShareClick(v);
        } else if (id == R.id.share_whatsapp) {
            isShareActionClick = true
            if (!whatsAppInstalled) {
                NorToast.error(getString(R.string.str_whatsapp_is_not_installed))
                return
            }
            containerFragment?.onShareClick(v)

        } else if (id == R.id.share_instagram) {
            isShareActionClick = true
            if (!instagramInstalled) {
                NorToast.error(getString(R.string.str_instagram_is_not_installed))
                return
            }
            containerFragment?.onShareClick(v)

        } else if (id == R.id.share_wallpaper) {
            isShareActionClick = true
            containerFragment?.onShareClick(v)

        } else if (id == R.id.share_others) {
            containerFragment?.onShareClick(v)
        } else if (id == R.id.share_link) {
            containerFragment?.onShareClick(v)
        } else if (id == R.id.share_messenger) {
            if (!messengerInstalled) {
                NorToast.error(getString(R.string.str_messagener_is_not_installed))
                return
            }
            containerFragment?.onShareClick(v)
        } else if (id == R.id.share_tiktok) {
            if (!tiktokInstalled) {
                NorToast.error(getString(R.string.str_tiktok_is_not_installed))
                return
            }
            containerFragment?.onShareClick(v)
        } else if (id == R.id.share_download) {
            if (NetworkUtil.getNetWorkType() == -1) {
                NorToast.error(R.string.net_null)
                return
            }
            containerFragment?.onShareClick(v)
        }

    }

    /**
     * The material-finished rate check runs on every resume. After a share click, the share-finish
     * event is posted before its own rate check; when that check says no, the config flag chooses
     * between NoizzGpGuideDialog and showing the loaded ad.
     */
    override fun onResume() {
        super.onResume()
        if (RateShowStrategy.canShowWhenMakeMaterialFinish()) {
            val rateGuidDialog = RateGuideDialog()
            rateGuidDialog.show(supportFragmentManager, "rate dialog")
            RateShowStrategy.postShownWhenMakeMaterialFinish()
        }
        if (isShareActionClick) {
            isShareActionClick = false
            RateShowStrategy.postShareFinishEvent()
            if (RateShowStrategy.canShowWhenShareFinish()) {
                val rateGuidDialog = RateGuideDialog()
                rateGuidDialog.show(supportFragmentManager, "rate dialog")
                RateShowStrategy.postShownWhenShareSuccessFinish()
            } else {
                // shell_show_promote falls back to false when the config does not define it.
                if (AppConfigSpeedUpHelper.getBoolean("shell_show_promote", false)) {
                    var dialog = NoizzGpGuideDialog()
                    dialog.show(supportFragmentManager, "noizz guide dialog")
                } else {
                    adSet?.showOnLoaded()
                }
            }
        }
    }

    /**
     * Posts CloseShareEvent and, for a nonzero ext_res_id, ResultActivityBackEvent, then lets
     * super finish the activity.
     */
    override fun onBackPressed() {
        if (containerFragment?.isSharing() == true) {
            containerFragment?.isTouchBlocked()
        }

        tv.athena.core.sly.Sly.postMessage(CloseShareEvent())
        shareIntent?.bundle?.let {
            var resId = it.getLong("ext_res_id", 0L)
            if (resId != 0L) {
                tv.athena.core.sly.Sly.postMessage(ResultActivityBackEvent(resId))
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the ad set and balances the Sly subscribe made in onCreate.
        adSet?.destroy()

        tv.athena.core.sly.Sly.unSubscribe(this)
    }
}
