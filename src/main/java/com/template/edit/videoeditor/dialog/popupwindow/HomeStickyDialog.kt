/*
 * Shows a floating image button on the home screen that fades in and out with scroll gestures and
 * page switches. Scroll listeners attached through the companion post show or dismiss events over
 * Sly. The instance receives those events and toggles the button with 500 ms alpha animations. It
 * does so only after the cover image has downloaded and only while the current tab allows the
 * button. Page events go through enterPage, which saves the visible state when leaving a tab that
 * allows the button and restores it, without animation, on returning.
 */
package com.template.edit.videoeditor.dialog.popupwindow

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.template.edit.videoeditor.base.mvp.BaseActivity
import com.template.edit.videoeditor.dialog.popupwindow.repository.apidata.HomePopupDialogConfig
import com.template.util.image.IImageService
import com.template.util.xml.CommonUtils
import tv.athena.annotation.Subscribe
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog

/**
 * 首页浮动按钮
 *
 */
class HomeStickyDialog {

    private lateinit var host: BaseActivity
    private var showAnimator: AlphaAnimation? = null
    private var hideAnimator: AlphaAnimation? = null
    private var dialogView: ImageView? = null
    /**
     * When this is null, every page is allowed (see canShowInPage).
     */
    private var dialogConfig: HomePopupDialogConfig.GuideConfigView? = null
    /**
     * Set when the cover download fails and cleared when a new download starts.
     */
    private var needRetryDownload = false
    private var downloadFinish = false
    private var destroyed = false
    /**
     * Holds the value of visible saved by saveState; restoreState reads it and then resets it.
     */
    private var lastVisible = false
    /**
     * 浮动按钮显示状态
     */
    private var visible: Boolean = false

    /**
     * Starts at 2, which canShowInTab maps to page type 1.
     */
    private var curPageType = 2

    /**
     * 当前页面是否能显示浮窗
     */
    private fun canShowInPage(pageType: Int): Boolean {
        // A null config or a null showPage list allows the page; otherwise the page type must be
        // in the list.
        return dialogConfig?.showPage?.contains(pageType) ?: true
    }

    /**
     * 当前tab能否显示浮窗
     */
    private fun canShowInTab(tabType: Int): Boolean {
        // Tab 0 checks page 0 and tab 2 checks page 1; any other tab never shows the button.
        return when (tabType) {
            0 -> {
                canShowInPage(0)
            }
            2 -> {
                canShowInPage(1)
            }
            else ->
                false
        }
    }

    fun enterPage(pageType: Int) {
        val canShowExit = canShowInTab(curPageType)
        val canShowEnter = canShowInTab(pageType)
        KLog.i(TAG, "exit page ${curPageType} can show:$canShowExit,enter page $pageType can show:$canShowEnter")
        // Acts only when moving between an allowed and a disallowed tab. For example, going from
        // tab 2 (allowed) to tab 1 (never allowed) saves the state and hides the button, and
        // returning to tab 2 restores it.
        if (canShowEnter != canShowExit) {
            if (canShowEnter) {
                restoreState()
            } else if (canShowExit) {
                saveState()
            }
        }
        curPageType = pageType
    }


    /**
     * Does nothing if the button is already visible or no view exists. Before the cover has
     * downloaded it returns without setting visible, so a later show event can try again.
     */
    private fun showView(animate: Boolean = true) {
        if (visible) {
            return
        }
        dialogView?.let { imageView ->
            if (!downloadFinish) {
                KLog.i(TAG, "res not download finish")
                return
            }
            visible = true
            imageView.clearAnimation()
            if (animate) {
                // With animation, VISIBLE is applied by showAnimator's onAnimationStart.
                dialogView?.startAnimation(showAnimator)
            } else {
                dialogView?.visibility = View.VISIBLE
                KLog.i(TAG, "dialogView VISIBLE")
            }
        }

    }

    private fun hideView(animate: Boolean = true) {
        if (!visible) {
            return
        }
        dialogView?.let { imageView ->
            visible = false
            imageView.clearAnimation()
            if (animate) {
                // With animation, GONE is applied in hideAnimator's onAnimationEnd.
                dialogView?.startAnimation(hideAnimator)
            } else {
                dialogView?.visibility = View.GONE
                KLog.i(TAG, "dialogView GONE")
            }
        }
    }

    /**
     * Detaches the view from its parent, drops the animators and unsubscribes from Sly, so no more
     * events reach this instance.
     */
    private fun destroyView() {
        KLog.i(TAG, "destroyView")
        showAnimator = null
        hideAnimator = null
        (dialogView?.parent as? ViewGroup)?.let { group ->
            dialogView?.let { group.removeView(it) }
        }
        dialogView = null
        visible = false
        Sly.unSubscribe(this)
    }

    private fun createView() {
        // Builds the view only once, and never after destroyed is set.
        if (dialogView == null && !destroyed) {
            KLog.i(TAG, "createView")
            showAnimator = AlphaAnimation(0.0f, 1.0f).apply {
                duration = 500
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        dialogView?.visibility = View.VISIBLE
                        KLog.i(TAG, "dialogView VISIBLE")
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                    }

                })
            }
            hideAnimator = AlphaAnimation(1.0f, 0.0f).apply {
                duration = 500
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // If showView ran during the fade-out, visible is true again and the view
                        // is left showing.
                        if (!visible) {
                            dialogView?.visibility = View.GONE
                            KLog.i(TAG, "dialogView GONE")
                        }
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }

                })
            }

            dialogView = ImageView(host).apply {
                // Starts hidden; only showView makes it visible.
                visibility = View.GONE
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Ignores a click that comes within 500 ms of the previous one.
                        if (CommonUtils.isFastClick(500)) {
                            return
                        }
                        dialogConfig?.actionUrl
                    }

                })
            }
        }
    }

    /**
     * Does nothing when there is no coverUrl. The result comes back through the listener, which
     * holds this instance, as onCoverReady or onCoverFailed.
     */
    private fun prepareDialogRes() {
        dialogConfig?.coverUrl?.let { url ->
            needRetryDownload = false
            KLog.i(TAG, "prepareDialogRes")
            Axis.getService(IImageService::class.java)?.universalDownload(host as Context, url, HomeStickyDialogRequestListener(this), Priority.IMMEDIATE, 5)
        }
    }

    /** The cover is downloaded: the button can show it. */
    internal fun onCoverReady(drawable: Drawable) {
        dialogView?.setImageDrawable(drawable)
        // Until this is set, showView refuses to show the button.
        downloadFinish = true
    }

    internal fun onCoverFailed() {
        needRetryDownload = true
    }

    @Subscribe
    fun onHomeStickyDialogEvent(event: HomeStickyDialogEvent) {
        // Events that arrive on a disallowed tab are dropped entirely and are not saved for later.
        if (!canShowInTab(curPageType)) {
            KLog.i(TAG,"can not show in page skip event")
            return
        }
        if (event.isDismiss) {
            hideView()
        } else {
            showView()
        }
    }

    @Subscribe
    fun onHomeStickyDialogPageEvent(event: HomeStickyDialogPageEvent) {
        enterPage(event.pageType)
    }

    private fun saveState() {
        KLog.i(TAG, "save dialog state")
        // Must be read before hideView, because hideView sets visible to false.
        lastVisible = visible
        hideView(false)
    }

    private fun restoreState() {
        KLog.i(TAG, "restore dialog state")
        if (lastVisible) {
            showView(false)
        } else {
            hideView(false)
        }
        // Reset so that a later restore without a save leaves the button hidden.
        lastVisible = false
    }


    companion object {
        private const val TAG = "HomeStickDialog"
        private const val SLIDE_DISTANCE = 20

        /**
         * While false, sendDismissEvent and sendShowEvent post nothing.
         */
        var hasConfig = false
        /**
         * 监听首页RecyclerView 触发
         */
        fun listenScrollGesture(recyclerView: RecyclerView) {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                private var sended: Boolean = false
                private var distanceY: Int = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A change of direction resets the distance and the once-flag. For example,
                    // after scrolls of +8 and +8 (distance 16), a scroll of -5 resets the distance
                    // to 0 and then adds -5.
                    if ((distanceY > 0 && dy < 0)
                            || (distanceY < 0 && dy > 0)) {
                        distanceY = 0
                        sended = false
                    }
                    distanceY += dy
                    // A total below -20 (scrolling toward the top) sends show, and a total above
                    // 20 sends dismiss, each only once per stretch. For example, scrolls of +8, +8
                    // and +8 reach 24 and send one dismiss.
                    if (distanceY < -SLIDE_DISTANCE) {
                        if (!sended) {
                            sended = true
                            sendShowEvent()
                        }
                    } else if (distanceY > SLIDE_DISTANCE) {
                        if (!sended) {
                            sended = true
                            sendDismissEvent()
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Each new drag starts counting from zero.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        distanceY = 0
                        sended = false
                    }
                }

            })
        }

        fun bindRecyclerView(recyclerView: RecyclerView) {
            listenScrollGesture(recyclerView)
        }

        /**
         * 关闭粘性浮窗
         */
        fun sendDismissEvent() {
            if (!hasConfig){
                return
            }
            Sly.post(HomeStickyDialogEvent(true))
        }
        /**
         * 展示粘性浮窗
         */
        fun sendShowEvent() {
            if (!hasConfig){
                return
            }
            Sly.post(HomeStickyDialogEvent(false))
        }
    }

}
