/*
 * Hosts a video player's texture view and draws loading, retry and play/pause overlays on top of
 * it, all driven by one stored state. The constructor inflates an optional layout, looks up the
 * overlay views, creates the player and, when the context is a LifecycleOwner, registers for its
 * lifecycle events. Player callbacks, taps and the public play/pause/resume calls all go through
 * setUIState, which sets overlay visibility, reports the state to the listener and stores it. Host
 * pause and resume events pause the player and later resume it, but only if it was playing.
 * Detaching from the window stops playback and drops the listener.
 */
package com.template.list.widget

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.template.list.R
import com.template.list.player.NetworkHelper
import com.template.list.player.PlayerCallback
import com.template.list.player.SmallVideoPlayerHelper
import com.template.util.share.VideoBasicInfoDto
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil

class VideoPreviewView : ConstraintLayout, GenericLifecycleObserver {

    /**
     * Codes from EVENT_LOADIND to EVENT_HIDDEN are UI states handled by setUIState. EVENT_DETACH,
     * the two host events, EVENT_ON_FIRST_FRAME and EVENT_ON_REPEAT_PLAY are only sent to the
     * listener and are never stored in curPlayerState.
     */
    companion object Events {
        const val EVENT_LOADIND = 12289
        const val EVENT_RETRY = 12290
        const val EVENT_CONTROL = 12291
        const val EVENT_PLAY = 12292
        const val EVENT_PAUSE = 12293
        const val EVENT_HIDDEN = 12294
        const val EVENT_DETACH = 12295
        const val EVENT_HOST_PAUSE = 12296
        const val EVENT_HOST_RESUME = 12297
        const val EVENT_ON_FIRST_FRAME = 196624
        const val EVENT_ON_REPEAT_PLAY = 196625
        const val TAG = "VideoPreviewView"

        /**
         * Receives both the stored UI states and the one-off notifications, all through the same
         * method.
         */
        interface EventListener {
            fun onEvent(event: Int)
        }
    }

    private var videoPlayerHelper: SmallVideoPlayerHelper? = null
    private var curUrl: String? = null
    /**
     * Never holds EVENT_CONTROL, because setUIState turns it into EVENT_PLAY or EVENT_PAUSE before
     * storing it. The click handler branches on this value.
     */
    private var curPlayerState = EVENT_LOADIND
    /**
     * play sets this back to true and the first onProgress clears it. While it is true,
     * onResourceChanged shows loading and onComplete can switch to EVENT_PLAY.
     */
    private var isFirstRound = true
    private var hasRenderFirstFrame = false
    private var eventListener: EventListener? = null
    private var controlView: View? = null
    private var loadingView: View? = null
    private var playView: View? = null
    private var pauseView: View? = null
    private var retryView: View? = null
    /**
     * Set only when the host pauses while the video is playing, and cleared on the next ON_RESUME.
     * A video the user paused therefore stays paused when the host resumes.
     */
    private var resume = false
    /**
     * Read by createPlayer, so an XML value has to be loaded before the constructor calls
     * createPlayer.
     */
    private var playMode = 1
    /**
     * Last lifecycle event received. Taps are ignored unless it is ON_RESUME, so while the context
     * is not a LifecycleOwner it stays null and every tap is skipped.
     */
    private var lifeOwnerState: Lifecycle.Event? = null
    private var layoutId = 0
    /**
     * True until play accepts a URL and again after stop. While it is true, onTouchEvent consumes
     * nothing.
     */
    private var stoped = true

    constructor(context: Context, layoutId: Int) : this(context, null, 0, layoutId)
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    /**
     * The id argument is the fallback layout, and the XML layout attribute overrides it. Inflation
     * must come before initView so that findViewById can find the overlays, and the player is
     * created afterwards so its view goes beneath them.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, id: Int) : super(context, attrs, defStyleAttr) {
        this.layoutId = id
        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.VideoPreviewView)
            this.layoutId = typeArray.getResourceId(R.styleable.VideoPreviewView_layout, this.layoutId)
            this.playMode = typeArray.getInt(R.styleable.VideoPreviewView_playMode, 1)
            typeArray.recycle()
        }
        if (this.layoutId != 0) {
            View.inflate(context, this.layoutId, this)
        }
        initView()
        createPlayer()

        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    /**
     * 设置DisplayMode
     * @param mode 模式
     */
    fun setDisplayMode(mode: Int) {
        // Stored and also applied to the existing player, if there is one.
        this.playMode = mode
        videoPlayerHelper?.smallVideoPlayer?.player?.setDisplayMode(mode)
    }

    fun isPlaying(): Boolean {
        return videoPlayerHelper?.isPlaying() == true
    }

    /**
     * 播放普通视频链接
     * @param url 视频链接
     */
    fun play(url: String?) {
        KLog.d("VideoPreviewView", "play res:$url")
        // A null or empty URL returns early and leaves stoped, curUrl and the UI state unchanged.
        if (TextUtils.isEmpty(url)) {
            return
        }
        stoped = false
        curUrl = url
        // Resetting these flags lets the loading overlay and the first-round completion logic run
        // again for the new URL.
        isFirstRound = true
        hasRenderFirstFrame = false
        setUIState(EVENT_LOADIND)
        videoPlayerHelper?.switchAndPlay(VideoBasicInfoDto().apply {
            resUrl = url
        }, null, null)
    }

    /**
     * 结束视频播放
     */
    fun stop() {
        stoped = true
        // Only the player is stopped. The overlays and curPlayerState keep their current values.
        videoPlayerHelper?.stopPlayer()
    }

    /**
     * 恢复视频播放
     */
    fun resume() {
        videoPlayerHelper?.resumePlayer()
        // setUIState checks isPlaying after the call, so the icon shown and the state stored match
        // the player's new status. The control bar then hides itself after 2 seconds.
        setUIState(EVENT_CONTROL)
    }

    /**
     * 控制暂停
     */
    fun pause() {
        videoPlayerHelper?.pausePlayer()
        setUIState(EVENT_CONTROL)
    }

    /**
     * 设置事件监听器
     * @param listener 监听器
     */
    fun setEventListener(listener: EventListener?) {
        this.eventListener = listener
    }

    /**
     * 脱离视图
     */
    fun detach() {
        // Removing the view from its parent triggers onDetachedFromWindow if the view is attached,
        // which stops playback.
        parent?.apply {
            if (this is ViewGroup) {
                removeView(this@VideoPreviewView)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        KLog.d("VideoPreviewView", "onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KLog.d("VideoPreviewView", "onDetachedFromWindow")
        // Stops first, then sends EVENT_DETACH, then clears the listener. After being attached
        // again, the view sends no events until setEventListener is called again.
        stop()
        eventListener?.onEvent(EVENT_DETACH)
        eventListener = null
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false without calling super means no click is performed, so the tap handler
        // set in initView does not run before play.
        if (stoped) {
            return false
        }
        return super.onTouchEvent(event)
    }

    private fun initView() {
        controlView = findViewById(R.id.control_view)
        loadingView = findViewById(R.id.loading_view)
        retryView = findViewById(R.id.retry_view)
        playView = findViewById(R.id.play_ic_view)
        pauseView = findViewById(R.id.pause_ic_view)

        setOnClickListener {
            if (lifeOwnerState != Lifecycle.Event.ON_RESUME) {
                KLog.d("VideoPreviewView", "skip onclick")
                return@setOnClickListener
            }
            when (curPlayerState) {
                EVENT_RETRY -> {
                    val network = NetworkHelper.getNetWorkType()
                    // getNetWorkType returning -1 shows the no-network toast, and the video is not
                    // retried.
                    if (network == -1) {
                        ToastUtil.showToast(R.string.str_null_network, Gravity.CENTER, 0, 0)
                    } else {
                        play(curUrl)  // 重新播放
                    }
                }
                // Taps in EVENT_LOADIND match no branch and do nothing.
                EVENT_CONTROL, EVENT_PLAY, EVENT_PAUSE, EVENT_HIDDEN -> {
                    if (isPlaying()) {
                        pause()
                    } else {
                        resume()
                    }
                }
            }
        }
    }

    private val hideControlTask = Runnable { setUIState(EVENT_HIDDEN) }

    private fun setUIState(playerState: Int) {
        KLog.d("VideoPreviewView", "playerState change newState:${Integer.toHexString(playerState)},oldState:${Integer.toHexString(curPlayerState)}")
        // Any new state cancels a pending hide. For example, a pause at 0 s followed by a resume
        // at 1.5 s hides the bar at 3.5 s, not at 2 s.
        removeCallbacks(hideControlTask)
        var state = playerState
        when (state) {
            EVENT_RETRY -> {
                controlView?.visibility = View.GONE
                loadingView?.visibility = View.GONE
                retryView?.visibility = View.VISIBLE
            }
            EVENT_CONTROL -> {
                // 2s自动隐藏控制栏
                controlView?.apply {
                    visibility = View.VISIBLE
                    // While the video plays, the pause icon is shown, since the next tap will
                    // pause it.
                    if (videoPlayerHelper?.isPlaying() == true) {
                        playView?.visibility = View.GONE
                        pauseView?.visibility = View.VISIBLE
                    } else {
                        playView?.visibility = View.VISIBLE
                        pauseView?.visibility = View.GONE
                    }
                }
                postDelayed(hideControlTask, 2000)
                state = if (videoPlayerHelper?.isPlaying() == true) {
                    EVENT_PLAY
                } else {
                    EVENT_PAUSE
                }
                KLog.d("VideoPreviewView", "playerState transform origin:${Integer.toHexString(EVENT_CONTROL)},after:${Integer.toHexString(state)}")
            }
            // EVENT_PLAY, EVENT_PAUSE and EVENT_HIDDEN hide the same overlays. They differ only in
            // the code reported and stored.
            EVENT_PLAY -> {
                controlView?.visibility = View.GONE
                loadingView?.visibility = View.GONE
                retryView?.visibility = View.GONE
            }
            EVENT_PAUSE -> {
                controlView?.visibility = View.GONE
                loadingView?.visibility = View.GONE
                retryView?.visibility = View.GONE
            }
            EVENT_HIDDEN -> {
                controlView?.visibility = View.GONE
                loadingView?.visibility = View.GONE
                retryView?.visibility = View.GONE
            }
            EVENT_LOADIND -> {
                controlView?.visibility = View.GONE
                loadingView?.visibility = View.VISIBLE
                retryView?.visibility = View.GONE
            }
        }
        // The listener gets the state after the rewrite, so it sees EVENT_PLAY or EVENT_PAUSE,
        // never EVENT_CONTROL.
        eventListener?.onEvent(state)
        this.curPlayerState = state
    }

    private val playerCallback: PlayerCallback = object : PlayerCallback {
        override fun onVideoInfoLoaded(videoBasicInfoDto: VideoBasicInfoDto?) {
        }

        override fun onReplay() {
        }

        override fun onComplete() {
            KLog.i("VideoPreviewView", "onBufferEnd,isFirstRound:$isFirstRound,hasRenderFirstFrame:$hasRenderFirstFrame")
            // Switches to EVENT_PLAY only during the first round and only after a position update
            // has marked a frame as rendered.
            if (isFirstRound && hasRenderFirstFrame) {
                setUIState(EVENT_PLAY)
            }
        }

        override fun onPlayPositionUpdate(position: Long, duration: Long) {
            KLog.i("VideoPreviewView", "onFirstFrameShow")
            // Every position update sends EVENT_ON_FIRST_FRAME, but setUIState runs only when the
            // stored state is not already EVENT_PLAY.
            hasRenderFirstFrame = true
            if (curPlayerState != EVENT_PLAY) {
                setUIState(EVENT_PLAY)
            }
            eventListener?.onEvent(EVENT_ON_FIRST_FRAME)
        }

        override fun onProgress(position: Long, duration: Long, bufferPosition: Long) {
            // The first progress report ends the first round, and every report sends
            // EVENT_ON_REPEAT_PLAY.
            isFirstRound = false
            eventListener?.onEvent(EVENT_ON_REPEAT_PLAY)
        }

        override fun onSeekStart() {
        }

        override fun onError(error: Int) {
            KLog.i("VideoPreviewView", "onError:$error")
            // Any error code shows the retry overlay, and a tap in that state calls play with
            // curUrl again.
            setUIState(EVENT_RETRY)
        }

        override fun onTitleChanged(title: String?) {
        }

        override fun onVideoSizeChanged(width: Int, height: Int, rotation: Int) {
        }

        override fun onResourceChanged(id: Long, playUrl: String) {
            KLog.i("VideoPreviewView", "handleBuffering")
            // After the first round, or while the retry overlay is showing, resource changes leave
            // the UI as it is.
            if (isFirstRound) {
                if (curPlayerState != EVENT_RETRY) {
                    setUIState(EVENT_LOADIND)
                }
            }
        }

        override fun onStop() {
        }

        override fun onPause() {
        }

        override fun onResume() {
        }
    }

    private fun createPlayer() {
        KLog.i("VideoPreviewView", "create video player")
        // The helper is initialized with playerCallback and attached before the display mode is
        // applied to its player.
        videoPlayerHelper = SmallVideoPlayerHelper().apply {
            initVideoPlayer(context, playerCallback)
            attachVideoPlayer()
            smallVideoPlayer?.player?.setDisplayMode(playMode)
        }
        val view = videoPlayerHelper?.textureView
        // Without a texture view, the helper is kept but no video surface is added.
        if (view == null) {
            KLog.e("VideoPreviewView", "install Player: view is null")
            return
        }
        // Index 0 places the video surface beneath the overlays inflated earlier, so they draw on
        // top of it.
        addView(view, 0, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event?) {
        // Once the owner is destroyed, the observer unregisters itself, and lifeOwnerState is not
        // updated.
        if (context is LifecycleOwner && (context as LifecycleOwner).lifecycle.currentState == Lifecycle.State.DESTROYED) {
            (context as LifecycleOwner).lifecycle.removeObserver(this)
            return
        }
        KLog.i("VideoPreviewView", "onStateChanged:${event?.name}")
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                eventListener?.onEvent(EVENT_HOST_PAUSE)
                // The resume flag must be recorded before pausing, because isPlaying is false
                // afterwards.
                if (videoPlayerHelper?.isPlaying() == true) {
                    resume = true
                }
                videoPlayerHelper?.pausePlayer()
            }
            Lifecycle.Event.ON_RESUME -> {
                eventListener?.onEvent(EVENT_HOST_RESUME)
                if (resume) {
                    resume = false
                    videoPlayerHelper?.resumePlayer()
                }
            }
            else -> {
            }
        }
        // Stored for every event that arrives before destruction, not only pause and resume.
        lifeOwnerState = event
    }
}
