/*
 * Drives a collapsing play header hosted in an AppBarLayout. On the first layout pass it looks up
 * the header's child views and registers an offset listener. On each offset change the listener
 * updates the scroll state, moves the play container, and cross-fades the full head against the
 * compact banner. Moving off offset 0 starts playback once: it posts an event and shows a blurred
 * snapshot of the current page. Returning to 0 stops playback. Nested scrolls are accepted only
 * from the Bottom state, and after a nested scroll or touch release the bar is flung fully
 * collapsed or fully open.
 */
package android.support.design.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.template.list.R
import com.template.list.home.playhead.BlurHelper
import com.template.list.home.playhead.PlayHeadDidStartNestedScrollEvent
import com.template.list.home.playhead.PlayHeadScrollToBottomEvent
import com.template.util.DensityUtils
import tv.athena.core.sly.Sly
import kotlin.math.max
import kotlin.math.min

/**
 * Relies on the base behavior's offset and fling machinery and only adds view updates and snapping
 * on top.
 */
class PlayHeadBehavior(context: Context?, attrs: AttributeSet?) :
    AppBarLayout.Behavior(context, attrs) {

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        abl: AppBarLayout,
        layoutDirection: Int
    ): Boolean {
        // The base layout runs first on every pass, but the initialized flag inside initViews
        // limits the lookups and listener registration to the first call.
        return super.onLayoutChild(parent, abl, layoutDirection).also {
            initViews(abl)
        }
    }

    private lateinit var logoView: ImageView
    private lateinit var settingView: View
    private lateinit var blurView: ImageView
    private lateinit var playContainerView: View
    private lateinit var playContentView: ViewPager
    private lateinit var banner: RecyclerView
    private lateinit var compatBanner: RecyclerView
    private lateinit var separator: View
    private lateinit var proInBanner: View
    private lateinit var animatedProInBanner: View
    private lateinit var proInTab: View
    /**
     * Starts as Bottom to match the initial offset of 0; onStartNestedScroll reads this value to
     * decide whether nested scrolling may move the bar.
     */
    private var scrollState: ScrollState = PlayHeadBehavior.ScrollState.Bottom
    /**
     * Without this guard each layout pass would register another offset listener and another drag
     * callback.
     */
    private var initialized = false

    private fun initViews(abl: AppBarLayout?) {
        if (abl != null && !initialized) {
            initialized = true
            logoView = abl.findViewById(R.id.app_name)
            settingView = abl.findViewById(R.id.more_btn)
            blurView = abl.findViewById(R.id.blurView)
            banner = abl.findViewById(R.id.play_banner)
            compatBanner = abl.findViewById(R.id.play_compat_banner)
            playContainerView = abl.findViewById(R.id.scrollContainer)
            playContentView = abl.findViewById(R.id.play_content)
            separator = abl.findViewById(R.id.separator)
            proInBanner = abl.findViewById(R.id.pro_in_banner)
            animatedProInBanner = abl.findViewById(R.id.animated_pro_in_banner)
            proInTab = abl.findViewById(R.id.pro_in_tab)
            BlurHelper.init(abl.context)

            blurView.setBackgroundColor(Color.parseColor("#70000000"))

            abl.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    // Every fraction below divides by totalScrollRange or a share of it, so a bar
                    // that cannot scroll is left untouched.
                    if (appBarLayout.totalScrollRange == 0) {
                        return
                    }
                    // Only the two end offsets give Top or Bottom; every offset in between counts
                    // as Scrolling and calls callStartPlayback, which its playing flag reduces to
                    // one effective start.
                    if (verticalOffset == getMaxDragOffset(appBarLayout)) {
                        scrollState = ScrollState.Top
                    } else if (verticalOffset == 0) {
                        scrollState = ScrollState.Bottom
                        callStopPlayback()
                    } else {
                        scrollState = ScrollState.Scrolling
                        callStartPlayback()
                    }
                    // Keeps the container following the bar, e.g. an offset of -120 sets its top
                    // to 120.
                    playContainerView.top = -verticalOffset

                    // The compat banner fades in over the last third of the scroll range,
                    // the head fades out over the first third.
                    val compatAlphaEnd = appBarLayout.totalScrollRange * (2 / 3.0f)
                    val bannerAlphaEnd = 0.0f
                    val bannerAlphaStart = appBarLayout.totalScrollRange * (1 / 3.0f)

                    // With a range of 300 and an offset of -250, compatAlphaEnd is 200, so
                    // compatAlpha is (250 - 200) / (300 - 200) = 0.5, clamped into 0..1.
                    val compatAlpha = min(
                        max((-verticalOffset - compatAlphaEnd) / (appBarLayout.totalScrollRange - compatAlphaEnd), 0.0f),
                        1.0f
                    )
                    // Reaches 1 once the bar has moved a third of its range, e.g. 100 of 300, so
                    // the head is fully faded from there on.
                    val showHeadAlpha = min(
                        max((-verticalOffset - bannerAlphaEnd) / (bannerAlphaStart - bannerAlphaEnd), 0.0f),
                        1.0f
                    )

                    compatBanner.alpha = compatAlpha
                    // A fully transparent compact banner is made INVISIBLE so it neither draws nor
                    // takes touches.
                    if (compatBanner.alpha == 0.0f) {
                        compatBanner.visibility = View.INVISIBLE
                    } else {
                        compatBanner.visibility = View.VISIBLE
                    }

                    // The separator and the tab badge share the compact banner's fade, while the
                    // head views below use the inverse of the head fraction.
                    separator.alpha = compatAlpha
                    proInTab.alpha = compatAlpha
                    banner.alpha = 1 - showHeadAlpha
                    logoView.alpha = 1 - showHeadAlpha
                    settingView.alpha = 1 - showHeadAlpha
                    proInBanner.alpha = 1 - showHeadAlpha
                    animatedProInBanner.alpha = 1 - showHeadAlpha

                    // Hidden at zero alpha so the faded-out settings button cannot be tapped.
                    if (settingView.alpha == 0f) {
                        settingView.visibility = View.INVISIBLE
                    } else {
                        settingView.visibility = View.VISIBLE
                    }

                    // The range includes childCount, where getChildAt yields null, and the safe
                    // calls skip that case.
                    for (i in 0..banner.childCount) {
                        val child = banner.getChildAt(i)
                        child?.scaleX = computeScale(showHeadAlpha)
                        child?.scaleY = computeScale(showHeadAlpha)
                    }

                    // Unlike the two fades, the blur overlay's opacity grows linearly across the
                    // whole range, e.g. 250 of 300 gives about 0.83.
                    blurView.alpha = -verticalOffset.toFloat() / appBarLayout.totalScrollRange

                }

            })
            // Always allowing drags lets the user move the bar directly even when
            // onStartNestedScroll refuses content scrolling.
            setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean = true
            })
        }
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
        // Snapping after every nested scroll ensures the bar never rests between its two ends.
        snapAppBar(coordinatorLayout, abl)
    }

    override fun onNestedScrollAccepted(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type)
    }

    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Once the bar has left offset 0, nested scrolls from the content are refused, so the bar
        // then moves only by touch drags and snapping.
        if (scrollState != ScrollState.Bottom) {
            return false
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
    }

    override fun onNestedPreScroll(
        parent: CoordinatorLayout,
        abl: AppBarLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        super.onNestedPreScroll(parent, abl, target, dx, dy, consumed, type)
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(parent, child, ev)

    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
        val ret = super.onTouchEvent(parent, child, ev)
        val maskedAction = ev?.actionMasked
        when (maskedAction) {
            MotionEvent.ACTION_MOVE -> {
            }
            MotionEvent.ACTION_UP -> {
                // Releasing a drag snaps the bar in the same way as the end of a nested scroll.
                snapAppBar(parent, child)
            }
        }
        return ret
    }

    // Flings the bar fully collapsed once it has been scrolled past 80dp, otherwise back open.
    private fun snapAppBar(parent: CoordinatorLayout?, child: AppBarLayout?) {
        // The offset is 0 when the bar is open and negative as it collapses, so negating it gives
        // how far the bar has moved up.
        if (-getTopBottomOffsetForScrollingSibling() > DensityUtils.dip2px(80f)) {
            // Both branches pass the same bounds of minus the scroll range and 0; only the sign of
            // the velocity chooses the end, negative toward fully collapsed.
            fling(parent, child, -getScrollRangeForDragFling(child), 0, -4000f)
        } else {
            fling(parent, child, -getScrollRangeForDragFling(child), 0, 4000f)
        }
    }

    private fun callStartPlayback() {
        // Runs once per departure from offset 0, although the listener calls it for every
        // intermediate offset.
        if (!playing) {
            playing = true

            Sly.post(PlayHeadDidStartNestedScrollEvent())

            // Takes child 0 on the first page and child 1 on any other page as the view to blur.
            val child: View? = playContentView.getChildAt(
                if (playContentView.currentItem == 0) 0 else 1
            )

            if (child != null) {
                val blurredBitmap = BlurHelper.getInstance().blurView(child, 25, 0.1f)
                blurView.setImageBitmap(blurredBitmap)
            }
        }
    }

    private fun callStopPlayback() {
        // Acts only if playback was started, so repeated offset-0 callbacks post the bottom event
        // just once.
        if (playing) {
            playing = false

            Sly.post(PlayHeadScrollToBottomEvent())
        }
    }

    private var playing = false

    // Shrinks from full size down to 70% as alpha goes from 0 to 1.
    private fun computeScale(alpha: Float): Float {
        // For example, an alpha of 0.5 gives 1 - 0.3 * 0.5 = 0.85.
        return 1f - (1f - 0.7f) * alpha
    }

    /**
     * Top is the maximum drag offset, Bottom is offset 0, and Scrolling covers everything between.
     */
    private enum class ScrollState {
        Top, Bottom, Scrolling
    }

}
