/*
 * Runs a camera screen that shows a live preview with an effect loaded, records video segments or
 * takes photos, and hands the finished output to a listener. Setup runs in onViewCreated as
 * initData, initRecord, initListener: the activity-scoped EffectRecordModel is fetched first, and
 * its LiveData observers map record state, progress, snapshots and per-segment camera settings
 * onto the views; then the NewVideoRecord is built, and preview starts after the requested delay.
 * A press goes startCountdown, an optional countdown, then startRecord; recorder progress and stop
 * callbacks feed back into the model, and onStop either moves to the next segment or ends in
 * notifyRecordFinished. Filter state reaches the effect through sendMessage and mainHandler,
 * always addressed by lastFilterId, while waitForStop, loadingFinish and pendingStart keep a
 * second start from beginning too early.
 */
package com.template.edit.videoeditor.record

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.template.edit.R
import com.template.edit.videoeditor.bean.EffectConfigBean
import com.template.edit.videoeditor.bean.VideoEditBean
import com.template.edit.videoeditor.bean.VideoEditOptions
import com.template.edit.videoeditor.bean.VideoClip
import com.template.edit.videoeditor.component.BaseFragment
import com.template.edit.videoeditor.event.CameraBackEvent
import com.template.edit.videoeditor.event.ClickRecordButtonEvent
import com.template.edit.videoeditor.orangefilter.FilterConfig
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.record.ui.EffectRecordButton
import com.template.edit.videoeditor.record.ui.RecordSnapshotAdapter
import com.template.edit.videoeditor.record.ui.RecordTips
import com.template.edit.videoeditor.record.ui.ScaleVideoSurfaceView
import com.template.edit.videoeditor.util.EffectUtils
import com.template.edit.videoeditor.widget.CameraFocusAnimatorView
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.log.MLog
import com.template.util.pref.CommonPref
import com.template.util.taskexecutor.YYTaskExecutor
import com.template.util.widget.ConfirmDialog
import com.template.util.widget.dialog.ProgressLoadingDialog
import com.template.util.xml.CommonUtils
import com.zalsaza.api.config.AspectRatioType
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.api.videorecord.CameraDataUtils
import com.zalsaza.api.common.AppFlavor
import com.zalsaza.api.videorecord.IAudioRecordListener
import com.zalsaza.api.videorecord.IPreviewSnapshotListener
import com.zalsaza.api.videorecord.IVideoPreviewListener
import com.zalsaza.api.videorecord.IVideoRecordListener
import com.zalsaza.api.videorecord.MediaRecordErrorListener
import com.zalsaza.api.videorecord.NewVideoRecord
import com.zalsaza.facedetection.IFaceDetectionListener
import com.zalsaza.gpuimagefilter.utils.FilterJSonKey
import com.zalsaza.gpuimagefilter.utils.IdGenerator
import com.zalsaza.mediarecord.VideoRecordException
import com.zalsaza.toolbox.camera.core.CameraInfoX
import com.zalsaza.toolbox.camera.core.ICameraEventCallback

import io.reactivex.disposables.Disposable

import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.roundToLong

import tv.athena.util.DisplayUtils
import tv.athena.util.ScreenUtils
import tv.athena.util.VersionUtil

/**
 * The fragment registers itself with the recorder as record, audio, snapshot, error,
 * face-detection and camera-event callback in initRecord, and unInitRecord clears every one of
 * those registrations before release. Work on views or the model in onScreenSnapshot,
 * onFaceStatus, onProgress and notifyRecordFinished is routed to the main thread explicitly,
 * through mainHandler, YYTaskExecutor or RxJava schedulers.
 */
open class EffectRecordFragment : BaseFragment(), View.OnClickListener, IVideoRecordListener, IAudioRecordListener, IPreviewSnapshotListener, MediaRecordErrorListener, IFaceDetectionListener, ICameraEventCallback {

    companion object {
        private const val TAG = "EffectRecordFragment"
        /**
         * Argument keys written by newInstance and read back in initData. A missing key falls back
         * to no delay and to showing the loading dialog.
         */
        private const val EXT_DELAY_TIME = "ext_dalay_time"
        private const val EXT_SHOW_LOADING = "ext_show_loading"

        /**
         * Message "what" codes handled by mainHandler. CODE_LOADING_DELAY is the 30-second
         * watchdog posted by startPreview, and CODE_PREPARED carries a filter state code in arg1.
         */
        private const val CODE_LOADING_DELAY = 0
        private const val CODE_FACE_DETECT_SHOW = 1
        private const val CODE_FACE_DETECT_HIDE = 2
        private const val CODE_UPDATE_PROGRESS = 3
        private const val CODE_PREPARED = 4

        /**
         * FILTER_NORMAL, FILTER_VIDEO_LIST and FILTER_MERGE_VIDEO are passed as the filter type to
         * addFilter in applyEffect and kept in lastFilterType. FILTER_BUNDLE_NAME and
         * FILTER_MVELIST_INFO are keys in the parameter map sent with setFilterParams.
         */
        private const val FILTER_BUNDLE_NAME = 1
        private const val FILTER_NORMAL = 8
        private const val FILTER_VIDEO_LIST = 20
        private const val FILTER_MERGE_VIDEO = 22
        private const val FILTER_MVELIST_INFO = 64

        /**
         * NORMAL_EFFECT is matched as a prefix of the camera info's effectPath to choose the
         * built-in effect. NORMAL_FILTER names the directory under the app's files directory where
         * that effect is unpacked from assets.
         */
        private const val NORMAL_EFFECT = "NORMAL_EFFECT"
        private const val NORMAL_FILTER = "template_filter"

        /**
         * Stores the delay, in milliseconds, before startPreview runs, and whether the loading
         * dialog is shown while the camera opens.
         */
        fun newInstance(delayTime: Long, showLoading: Boolean): EffectRecordFragment {
            return EffectRecordFragment().apply {
                arguments = Bundle().apply {
                    putLong(EXT_DELAY_TIME, delayTime)
                    putBoolean(EXT_SHOW_LOADING, showLoading)
                }
            }
        }
    }

    /**
     * Receives the result once the last segment or the photo is done.
     */
    interface EffectRecordListener {

        /**
         * Called on the main thread from notifyRecordFinished with the model's request id and the
         * output entry at the current index. The path is null when the output list has no entry at
         * that index.
         */
        fun onRecordFinished(requestId: Int, path: String?)
    }

    // fragment destroyed
    private var destroyed: Boolean = false
    // fragment resumed
    private var resumed: Boolean = false
    // 预览是否已经启动完毕
    private var loadingFinish: Boolean = false
    // 表示在加载未完成之前是否已经按下了录制键
    private var pendingStart: Boolean = false

    /**
     * Every message is handled on the main looper and the lambda returns true for all codes,
     * including unknown ones. onPause removes all queued codes except CODE_PREPARED, and onDestroy
     * removes that one.
     */
    protected val mainHandler: Handler = Handler(Looper.getMainLooper()) {
        when (it?.what) {
            // Reached only if preview has not reported onStart within 30 seconds of startPreview.
            // Setting loadingFinish before finishing means performRecordButton stops deferring
            // presses.
            CODE_LOADING_DELAY -> {
                // 加载异常
                loadingDialog2?.hide()
                loadingDialog2 = null
                loadingFinish = true
                tv.athena.util.toast.ToastUtil.showToast(R.string.fb_can_not_open_camera)
                activity?.finish()
            }
            CODE_FACE_DETECT_SHOW -> {
                // The face hint is toggled unless the current camera info explicitly sets
                // faceDetect to false. A null camera info counts as enabled.
                if (model.cameraInfo().value?.faceDetect ?: true) {
                    getView()?.findViewById<View>(R.id.effect_record_face_detect)?.visibility = View.VISIBLE
                }
            }
            CODE_FACE_DETECT_HIDE -> {
                if (model.cameraInfo().value?.faceDetect ?: true) {
                    getView()?.findViewById<View>(R.id.effect_record_face_detect)?.visibility = View.INVISIBLE
                }
            }
            CODE_UPDATE_PROGRESS -> {
                // arg1 carries progress scaled by 1000, so 2350 becomes 2.35. The max keeps
                // progress from going back: a real value of 2.3 arriving after a fake 2.35 leaves
                // 2.35 in place.
                val realProgress = it.arg1 / 1000f
                progress = if (progress >= realProgress) progress else realProgress
                model.updateProgress(progress)
                MLog.w(TAG, "current progress = $progress")
            }
            CODE_PREPARED -> {
                // Turns a state code from sendMessage into a FilterConfig whose id is that code,
                // serializes it under KEY_FILTER_MESSAGE, and sends it under key 8 to the filter
                // in lastFilterId as it stands when the message runs.
                val filterConfig: FilterConfig = FilterConfig()
                filterConfig.id = it.arg1
                val value: MutableMap<String, Any?> = mutableMapOf(Pair(FilterJSonKey.KEY_FILTER_MESSAGE, filterConfig.toJson()))
                val filterMap = mutableMapOf<Int, Any?>()
                MLog.w(TAG, "message id = ${filterConfig.id}")
                filterMap.put(8, value)
                videoRecord?.recordFilterSessionWrapper?.setFilterParams(lastFilterId, filterMap)
            }
        }
        true
    }

    /**
     * Output size used for adjustVideoSize and for every preview snapshot. It is recomputed from
     * the camera info in initRecord and again on each camera info change.
     */
    internal var preViewWidth = 544
    internal var preViewHeight = 960

    /**
     * Scoped to the activity, so it is shared with other fragments of the same activity. It is
     * assigned in initData, and every observer and handler here reads it, so nothing may touch it
     * before onViewCreated.
     */
    protected lateinit var model: EffectRecordModel

    /**
     * Null before initRecord and after unInitRecord. Every use is a safe call, so calls after
     * release do nothing, and startRecord logs and returns instead.
     */
    protected var videoRecord: NewVideoRecord? = null
    /**
     * Holds the preview-start timer first, then the fake-progress interval or the photo progress
     * animation. startFakeProgress creates a new interval only when this is null or disposed,
     * while onScreenSnapshot disposes it before replacing it.
     */
    protected var timerDisposable: Disposable? = null

    /**
     * Built in initRecord when showLoadingDialog is set, and again for GIF conversion. Every path
     * that hides it also sets it to null, so a non-null value means it has not been hidden here
     * yet.
     */
    private var loadingDialog2: ProgressLoadingDialog? = null

    private fun buildLoadingDialog() = ProgressLoadingDialog.Builder()
        .text(getString(R.string.loading))
        .width(DisplayUtils.dipToPx(150f, context).toInt())
        .height(DisplayUtils.dipToPx(100f, context).toInt())
        .cancelable(false)
        .indeterminate(true)
        .build()

    private var delayTime: Long = 0
    private var progress: Float = 0f
    private var showLoadingDialog: Boolean = true
    /**
     * Set when a start begins in startCountdown. It is cleared when a countdown is interrupted, a
     * photo finishes, onStop handles a normal finish, or onResume finds a state other than NONE.
     * While it is set, presses are ignored and the back button asks before leaving.
     */
    internal val waitForStop = AtomicBoolean()

    private var snapshotAdapter: RecordSnapshotAdapter? = null
    /**
     * Set by the host; notifyRecordFinished skips the callback when it is null.
     */
    var effectRecordListener: EffectRecordListener? = null

    /**
     * Time of the last face status accepted by onFaceStatus, used to drop signals arriving within
     * 200 ms of it.
     */
    private var lastPopTime: Long = 0 // 用来记录UI界面隐藏和显示的最新时间戳

    /**
     * Id of the effect filter in the recorder's filter session. applyEffect replaces it on every
     * call, and startRecord and CODE_PREPARED address the filter through it.
     */
    private var lastFilterId: Int = IdGenerator.NO_ID
    private var lastFilterType: Int = FILTER_NORMAL
    var sourceFrom = "0"
    /**
     * Facing value from the last onCameraOpenSuccess, or -1 before any. The camera info observer
     * compares it with the wanted facing to decide whether switchCamera is needed.
     */
    private var lastCameraId: Int = -1
    /**
     * Sent with each merged-video record start and incremented after being read, so the first
     * start sends 0 and the second sends 1.
     */
    private var recordIndex: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_effect_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reset runs only on a fresh creation; a restore from saved state leaves those objects
        // untouched.
        if (savedInstanceState == null) {
            com.zalsaza.datamanager.if_.apf().reset()
            com.zalsaza.datamanager.do_.ape().reset()
        }
        // initData must run first because it assigns model, which initRecord reads for output
        // size, camera facing, speed and button maximum.
        initData()
        initRecord()
        initListener()
    }

    private fun initData() {
        // Missing arguments, or no arguments bundle at all, give a delay of 0 and a shown dialog.
        delayTime = arguments?.getLong(EXT_DELAY_TIME, 0) ?: 0
        showLoadingDialog = arguments?.getBoolean(EXT_SHOW_LOADING, true) ?: true

        // activity!! throws if the fragment is not attached; the model is then shared with the
        // hosting activity.
        model = ViewModelProviders.of(activity!!).get(EffectRecordModel::class.java)
        // Converts the current segment's progress into a fraction for the button. Video mode
        // divides by recordDuration, or by 1000 if none is set, and photo mode divides by 1000:
        // progress 1500 with recordDuration 3000 gives 0.5. A missing entry at the current index
        // counts as 0.
        model.progressList().observe(this, Observer<ArrayList<Float>> {
            val curProgress: Float = it?.getOrNull(model.currentIndex()) ?: 0f
            MLog.w(TAG, "progress = $curProgress")
            if (model.isTakeVideo()) {
                getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.progress = curProgress / (model.currentCameraInfo()?.recordDuration?.toFloat() ?: 1000f)
            } else {
                getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.progress = curProgress / 1000f
            }
        })
        // Maps each record state to control visibility. NONE restores switch, delete and mask
        // according to the camera info; any other state hides delete and the mask; FINISH
        // additionally calls recordFinish.
        model.recordState().observe(this, Observer<RecordState> { recording ->
            if (recording == RecordState.NONE) {
                if ((model.currentCameraInfo()?.switchCamera) ?: false) {
                    getView()?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.VISIBLE
                }

                // Delete is offered only once the current index is past 0, that is, when at least
                // one earlier segment exists.
                if (model.currentIndex() != 0) {
                    getView()?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.VISIBLE
                } else {
                    getView()?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
                }

                if (model.cameraInfo().value?.mask != null) {
                    getView()?.findViewById<ImageView>(R.id.effect_record_mask)?.visibility = View.VISIBLE
                }
            } else {
                getView()?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
                getView()?.findViewById<ImageView>(R.id.effect_record_mask)?.visibility = View.GONE
            }

            val isRecording = recording == RecordState.RECORDING
            getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.recording = isRecording
            if (isRecording) { // 录制中
                // Rewinds the recorder to 0 on every entry into RECORDING, in addition to the seek
                // that startRecord itself does.
                videoRecord?.seek(0)

                getView()?.findViewById<ImageView>(R.id.effect_record_shadow_img)?.visibility = View.INVISIBLE
                // The cancel text appears only for open_camera input in video mode; in photo mode
                // the press is a single shot with nothing to cancel.
                val isOpenCameraEffect = model.inputBean()?.type?.equals("open_camera") ?: false
                if (isOpenCameraEffect && model.isTakeVideo()) {
                    getView()?.findViewById<TextView>(R.id.effect_record_cancel_text)?.visibility = View.VISIBLE
                }

                // In video mode, every control that could change the camera or leave the screen is
                // hidden while recording.
                if (model.isTakeVideo()) {
                    getView()?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
                    getView()?.findViewById<ImageView>(R.id.effect_record_back_button)?.visibility = View.INVISIBLE
                    getView()?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
                    getView()?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.INVISIBLE
                }
            } else { // 录制结束
                getView()?.findViewById<ImageView>(R.id.effect_record_shadow_img)?.visibility = View.VISIBLE
                getView()?.findViewById<TextView>(R.id.effect_record_cancel_text)?.visibility = View.INVISIBLE
                // The back button stays hidden for input types that start with "camera", matching
                // the hiding done at the end of initData.
                if (!(model.inputBean()?.type?.startsWith("camera") ?: false)) {
                    getView()?.findViewById<ImageView>(R.id.effect_record_back_button)?.visibility = View.VISIBLE
                }

                // The snapshot strip returns only when there is more than one camera info; a null
                // list counts as one.
                if ((model.inputBean()?.multiCameraInfo?.size ?: 1) > 1) {
                    getView()?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.VISIBLE
                }
            }

            // FINISH drives recordFinish, which stops the recorder; the recorder's onStop callback
            // then decides between the next segment and the final result.
            if (recording == RecordState.FINISH) {
                getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.recordFinish = true
                recordFinish()
            } else {
                getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.recordFinish = false
            }
        })
        // Shows the newest shadow image over the preview when the current camera info enables
        // shadows. It then rebuilds the strip with one entry per camera info, using "" where no
        // snapshot exists yet: three infos and one snapshot give [path, "", ""]. snapshotAdapter!!
        // needs the adapter that initData creates further down to exist before this observer first
        // runs.
        model.shadowList().observe(this, Observer<ArrayList<String>> { shadows: ArrayList<String>? ->
            if (model.currentCameraInfo()?.enableShadow ?: false) {
                Glide.with(this)
                    .load(shadows?.lastOrNull())
                    .fitCenter()
                    .into(getView()?.findViewById<ImageView>(R.id.effect_record_shadow_img)!!)
            }

            val snapshots = arrayListOf<String>()
            model.inputBean()?.multiCameraInfo?.forEachIndexed { index, _ ->
                val path = model.snapshotList().value?.getOrNull(index)
                if (path == null) {
                    snapshots.add("")
                } else {
                    snapshots.add(path)
                }
            }
            snapshotAdapter!!.setNewData(snapshots)
            getView()?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.scrollToPosition(snapshotAdapter!!.selectedIndex)
        })
        // The record button is hidden unless the input type starts with "open_camera", and nothing
        // in this class shows it again.
        if (!(model.inputBean()?.type?.startsWith("open_camera") ?: false)) {
            getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.visibility = View.GONE
        }

        if (model.inputBean()?.type?.startsWith("camera") ?: false) {
            getView()?.findViewById<ImageView>(R.id.effect_record_back_button)?.visibility = View.INVISIBLE
        }

        // Runs on every change of the current camera info, which happens per segment. It reapplies
        // the button maximum, mask, camera facing, switch visibility, speed, audio, music and
        // output size, and reapplies the effect once the fragment has resumed.
        model.cameraInfo().observe(this, Observer<InputBean.CameraInfo> { cameraInfo: InputBean.CameraInfo? ->
            MLog.info(TAG, "caameinfo===${model.cameraInfo().value}")
            if (model.isTakeVideo()) {
                getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = model.currentCameraInfo()?.recordDuration?.toFloat() ?: 1000f
                getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.takeVideo = true
            } else {
                getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = 1000f
                getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.takeVideo = false
            }

            if (cameraInfo != null) {
                cameraInfo.mask?.let {
                    Glide.with(this)
                        .load(model.resolvePath(it))
                        .into(getView()?.findViewById<ImageView>(R.id.effect_record_mask)!!)
                }
            }

            // A null frontCamera means front. The switch happens only when a camera has reported
            // opening and its facing differs from the wanted one, because switchCamera toggles
            // rather than selecting a facing.
            if (model.currentCameraInfo()?.frontCamera ?: true) {
                if (lastCameraId != CameraDataUtils.CameraFacing.FacingUnknown.value && lastCameraId != CameraDataUtils.CameraFacing.FacingFront.value) {
                    videoRecord?.switchCamera()
                }
            } else {
                if (lastCameraId != CameraDataUtils.CameraFacing.FacingUnknown.value && lastCameraId != CameraDataUtils.CameraFacing.FacingBack.value) {
                    videoRecord?.switchCamera()
                }
            }
            if (model.currentCameraInfo()?.switchCamera ?: false) {
                getView()?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.VISIBLE
            } else {
                getView()?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
            }
            // The recorder speed is the inverse of the configured speed: speed 2 gives 0.5, and a
            // null speed gives 1.
            videoRecord?.setRecordSpeed(1f / (model.currentCameraInfo()?.speed ?: 1f))

            // tips2 appears at most once ever, on the second segment (index 1) of open_camera
            // input. The preference is cleared before showing, and a 3-second timer hides it
            // again.
            if (CommonPref.instance().getBoolean("sharedpref_show_tips2", true)) {
                if ((model.inputBean()?.type?.startsWith("open_camera") ?: false)) {
                    if (model.currentIndex() == 1) {
                        CommonPref.instance().putBoolean("sharedpref_show_tips2", false)
                        getView()?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.VISIBLE
                        getView()?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
                        tipsDisposable?.dispose()
                        tipsDisposable = io.reactivex.Observable.timer(3, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe({
                                getView()?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
                                tipsDisposable?.dispose()
                            })
                    }
                }
            }

            if (model.isTakeVideo()) {
                videoRecord?.setEnableAudioRecord(true)
            } else {
                videoRecord?.setEnableAudioRecord(false)
            }

            // Runs on the IO pool without waiting, so it may finish after the rest of this
            // observer. Old audio files are removed before the background music, if any, is set
            // again.
            YYTaskExecutor.getIOThreadPool().execute {
                videoRecord?.removeAllAudioFile()
                model.backgroundMusic()?.run {
                    videoRecord?.setBackgroundMusic(this, 0, -1, true, 0)
                }
            }

            // The screen size is used when the camera info or its output size is null, and a zero
            // in either dimension gives 540x960. For outputWidth 720 and outputHeight 0, the size
            // becomes 540x960 and adjustVideoSize below is skipped.
            preViewWidth = model.currentCameraInfo()?.outputWidth ?: ScreenUtils.getScreenWidth(requireContext())
            preViewHeight = model.currentCameraInfo()?.outputHeight ?: ScreenUtils.getScreenHeight(requireContext())
            if (preViewWidth == 0 || preViewHeight == 0) {
                preViewWidth = 540
                preViewHeight = 960
            }

            // Restores the recorder's own size first, so a segment without an explicit output size
            // does not keep the previous segment's adjusted size.
            videoRecord?.restoreVideoSize()
            if (model.currentCameraInfo()?.outputWidth != 0 && model.currentCameraInfo()?.outputHeight != 0) {
                videoRecord?.adjustVideoSize(preViewWidth, preViewHeight)
            }
            getView()?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.updateSize()

            if (model.currentIndex() != 0) {
                getView()?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.VISIBLE
            } else {
                getView()?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
            }
            mainHandler.sendEmptyMessage(CODE_FACE_DETECT_HIDE)

            // resumed is still false on the first pass because initRecord has just applied the
            // effect; later camera info changes reapply it here.
            if (resumed) {
                applyEffect()
            }
        })

        // Starts the strip with an empty placeholder for each camera info, so positions line up
        // with segment indexes before any snapshot exists.
        getView()?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.run {
            val snapshots = mutableListOf<String>()
            model.inputBean()?.multiCameraInfo?.forEach { _ ->
                snapshots.add("")
            }

            setHasFixedSize(true)
            snapshotAdapter = RecordSnapshotAdapter(snapshots)
            adapter = snapshotAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        model.inputBean()?.multiCameraInfo?.run {
            if (size > 1) {
                getView()?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.VISIBLE
            } else {
                getView()?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.INVISIBLE
            }
        }

        // Posting requestLayout defers it until after the current layout pass, for input types
        // that start with "camera".
        if (model.inputBean()?.type?.startsWith("camera") ?: false) {
            getView()?.findViewById<ConstraintLayout>(R.id.effect_record_rootview)?.run {
                post { requestLayout() }
            }
        }
    }

    private fun initRecord() {
        // Places the preview surface above the window and other media surfaces, so it is drawn
        // over sibling views.
        getView()?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderOnTop(true)
        getView()?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderMediaOverlay(true)

        // tips1 appears at most once ever, for open_camera input only. The preference is cleared
        // first, and the tip hides itself after 3 seconds or on a tap.
        if (CommonPref.instance().getBoolean("sharedpref_show_tips1", true)) {
            if (model.inputBean()?.type?.startsWith("open_camera") ?: false) {
                CommonPref.instance().putBoolean("sharedpref_show_tips1", false)
                getView()?.findViewById<RecordTips>(R.id.effect_record_tips1)?.text = getString(R.string.click_to_shot)
                getView()?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.VISIBLE
                tipsDisposable?.dispose()
                tipsDisposable = io.reactivex.Observable
                    .timer(3, TimeUnit.SECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        getView()?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
                        tipsDisposable?.dispose()
                    })

            }
        }

        // Hidden again by preview onStart, by the 30-second watchdog, by a preview failure, by a
        // camera open failure, or in onDestroy.
        if (showLoadingDialog) {
            loadingDialog2 = buildLoadingDialog()
            loadingDialog2?.show(activity, "EffectRecord Dialog")
        }
        // setFlagJ(false) comes before the recorder is built, and setFlagJ(true) follows
        // AppFlavor.init after the effect is applied; this order is kept.
        AppFlavor.setFlagJ(false)
        videoRecord = NewVideoRecord(context, getView()?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview), ResolutionType.R540P)

        preViewWidth = model.currentCameraInfo()?.outputWidth ?: ScreenUtils.getScreenWidth(requireContext())
        preViewHeight = model.currentCameraInfo()?.outputHeight ?: ScreenUtils.getScreenHeight(requireContext())
        if (preViewWidth == 0 || preViewHeight == 0) {
            preViewWidth = 540
            preViewHeight = 960
        }
        // Same size rule as the camera info observer: restore first, then adjust only when neither
        // output dimension is 0.
        videoRecord?.restoreVideoSize()
        if (model.currentCameraInfo()?.outputWidth != 0 && model.currentCameraInfo()?.outputHeight != 0) {
            videoRecord?.adjustVideoSize(preViewWidth, preViewHeight)
        }
        videoRecord?.setAspectRatio(AspectRatioType.ASPECT_RATIO_OTHER, 0, 0)
        videoRecord?.setRecordListener(this)
        videoRecord?.setAudioRecordListener(this)
        videoRecord?.setPreviewSnapshotListener(this)
        videoRecord?.setMediaRecordErrorListener(this)
        videoRecord?.setFaceDetectionListener(this)
        videoRecord?.setCameraEventCallback(this)

        // Audio level measurement is enabled only in video mode, matching setEnableAudioRecord in
        // the camera info observer.
        videoRecord?.enableAudioFrequencyCalculate(model.isTakeVideo())
        videoRecord?.setYyVersion(VersionUtil.getLocalName(context!!))

        if (model.isTakeVideo()) {
            getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = model.currentCameraInfo()?.recordDuration?.toFloat() ?: 1000f
        } else {
            getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = 1000f
        }
        // Only an explicit false selects the back camera; a null camera info or a null value
        // selects the front one.
        if (model.currentCameraInfo()?.frontCamera != false) {
            videoRecord?.setCameraFacing(CameraDataUtils.CameraFacing.FacingFront)
        } else {
            videoRecord?.setCameraFacing(CameraDataUtils.CameraFacing.FacingBack)
        }
        if (model.currentCameraInfo()?.switchCamera == true) {
            getView()?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.VISIBLE
        } else {
            getView()?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
        }

        videoRecord?.setRecordSpeed(1f / (model.currentCameraInfo()?.speed ?: 1f))

        // The effect is loaded before the preview starts, so the first preview frames already
        // carry it.
        applyEffect()
        AppFlavor.init()
        AppFlavor.setFlagJ(true)

        // Starts the preview after delayTime milliseconds on the main thread; a timer error is
        // only logged, and preview then never starts.
        timerDisposable = io.reactivex.Observable.timer(delayTime, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                startPreview()
            }, {
                MLog.error(TAG, "preview timer error: ${it.message}")
            })
    }

    /**
     * Entry point for the host. Before preview is up, the press is remembered in pendingStart and
     * replayed by preview onStart through a click on the record button. After that it starts only
     * from NONE and only when no start is already under way.
     */
    fun performRecordButton() {
        if (!loadingFinish) {
            pendingStart = true
            return
        }
        if (model.recordState().value != RecordState.NONE) {
            return
        }
        if (!waitForStop.get()) {
            startCountdown()
        }
    }

    private fun initListener() {
        getView()?.findViewById<ImageView>(R.id.effect_record_delete_button)?.setOnClickListener(this)
        getView()?.findViewById<TextView>(R.id.effect_record_cancel_text)?.setOnClickListener(this)
        getView()?.findViewById<RecordTips>(R.id.effect_record_tips1)?.setOnClickListener(this)
        getView()?.findViewById<RecordTips>(R.id.effect_record_tips2)?.setOnClickListener(this)
        // back btn
        getView()?.findViewById<ImageView>(R.id.effect_record_back_button)?.setOnClickListener(this)
        getView()?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.setOnClickListener(this)
        // record btn
        getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.pressListener = object : EffectRecordButton.IRecordPressListener {
            override fun onClick() {
                if (!waitForStop.get()) {
                    startCountdown()
                }
            }

            override fun onCancel() {
                model.cancelRecord()
            }
        }

        getView()?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.videoViewListener = object : ScaleVideoSurfaceView.IVideoViewGestureListener {
            override fun onDoubleTap(event: MotionEvent?) {
                // A double tap switches the camera only when the camera info allows switching and
                // the input type does not start with "camera". It is skipped when
                // isFastClick(1000) reports a fast click.
                if (model.currentCameraInfo()?.switchCamera ?: false && !(model.inputBean()?.type?.startsWith("camera") ?: false)) {
                    if (!CommonUtils.isFastClick(1000)) {
                        videoRecord?.switchCamera()
                    }
                }
            }

            // Focuses at the tap point and moves the focus view so that its centre sits there: a
            // tap at (300, 500) on an 80x80 view gives top-left margins of (260, 460).
            override fun onSingleTapConfirmed(event: MotionEvent?) {
                event?.run {
                    videoRecord?.focusAndMetering(event.x, event.y, false)

                    val focus = getView()?.findViewById<CameraFocusAnimatorView>(R.id.effect_record_focus_view)
                    if (focus != null) {
                        val layoutParams = focus.layoutParams as ViewGroup.MarginLayoutParams?
                        if (layoutParams != null) {
                            layoutParams.setMargins(event.x.toInt() - focus.width / 2,
                                event.y.toInt() - focus.height / 2, 0, 0)
                            focus.layoutParams = layoutParams
                            focus.startFocusAnimation()
                        }
                    }
                }
            }

            // Zoom is maxZoom times the gesture's scale factor, truncated: max 10 with factor 0.45
            // gives 4. It is skipped when there is no recorder or maxZoom is 0.
            override fun onScale(scaleFactor: Float) {
                videoRecord ?: run {
                    return
                }
                val max = videoRecord!!.maxZoom
                if (max == 0) {
                    return
                }
                val zoom: Float = max * scaleFactor
                videoRecord?.setZoom(zoom.toInt())
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.effect_record_switch_camera -> {
                if (!CommonUtils.isFastClick(1000)) {
                    videoRecord?.switchCamera()
                }
            }
            R.id.effect_record_cancel_text -> {
                if (!CommonUtils.isFastClick(500)) {
                    model.cancelRecord()
                }
            }
            R.id.effect_record_tips1 -> {
                getView()?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
            }
            R.id.effect_record_tips2 -> {
                getView()?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
            }
            // Leaves at once only with no recorded segment and no start in progress, posting
            // CameraBackEvent before finishing. Otherwise a confirmation asks first, and its title
            // changes while recording.
            R.id.effect_record_back_button -> { // 关闭界面
                if (model.currentIndex() == 0 && !waitForStop.get()) {
                    tv.athena.core.sly.Sly.postMessage(CameraBackEvent())
                    activity?.finish()
                } else {
                    var deleteHit = context?.getString(R.string.delete_last_video)
                    var cancel = context?.getString(R.string.give_up_cancel)
                    var decide = context?.getString(R.string.give_up_sure)
                    if (model.recordState().value == RecordState.RECORDING) {
                        deleteHit = context?.getString(R.string.request_give_up_record)
                        cancel = context?.getString(R.string.give_up_cancel)
                        decide = context?.getString(R.string.give_up_sure)
                    }

                    ConfirmDialog.Builder()
                        .title(deleteHit)
                        .cancelText(cancel)
                        .confirmText(decide)
                        .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                            override fun onConfirm() {
                                tv.athena.core.sly.Sly.postMessage(CameraBackEvent())
                                activity?.finish()
                            }
                        })
                        .canceledOnTouchOutside(false)
                        .showFullScreen(true)
                        .build().show(activity)
                }

            }
            // Removal of the last segment happens only after confirmation, through
            // model.deleteLastRecord.
            R.id.effect_record_delete_button -> { // 删除按钮
                val deleteHit = context?.getString(R.string.delete_last_video)
                val cancel = context?.getString(R.string.give_up_cancel)
                val decide = context?.getString(R.string.give_up_sure)
                ConfirmDialog.Builder()
                    .title(deleteHit)
                    .cancelText(cancel)
                    .confirmText(decide)
                    .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                        override fun onConfirm() {
                            model.deleteLastRecord()
                        }
                    })
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build().show(activity)
            }
        }
    }

    /**
     * waitForStop is set before any asynchronous step, so a second press during the countdown is
     * ignored. A countDown of 0 or null records immediately. Otherwise a CountdownFragment is
     * added to the countdown container, and it either starts the take or clears waitForStop when
     * interrupted.
     */
    private fun startCountdown() {
        tv.athena.core.sly.Sly.postMessage(ClickRecordButtonEvent())
        waitForStop.set(true)
        getView()?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
        getView()?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
        if ((model.currentCameraInfo()?.countDown ?: 0) == 0) {
            startRecord()
        } else {
            CountdownFragment.newInstance(model.currentCameraInfo()?.countDown ?: 1).apply {
                setListener(object : CountdownFragment.CountdownListener {
                    override fun onCountdownFinished() {
                        startRecord()
                    }

                    override fun onCountdownInterrupted() {
                        waitForStop.set(false)
                    }
                })
            }.run {
                this@EffectRecordFragment.fragmentManager?.beginTransaction()?.add(R.id.effect_record_count_down, this)?.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Video mode sets the output path and starts recording, taking the merged-video path through
     * prepareFilter when that filter type is loaded. A preview snapshot is taken in every case:
     * inside the prepared callback, after the plain start, or, in photo mode, as the only action,
     * whose result arrives in onScreenSnapshot.
     */
    internal fun startRecord() {
         videoRecord?: run {
            MLog.info(TAG,"startRecord null == videoRecord")
            return
        }
        if (model.isTakeVideo()) {
            videoRecord?.setOutputPath(model.videoOutputPath())

            if (lastFilterId!= IdGenerator.NO_ID && lastFilterType== FILTER_MERGE_VIDEO) {
                videoRecord?.recordFilterSessionWrapper?.prepareFilter(lastFilterId, object : com.zalsaza.gpuimagefilter.base.FilterPreparedCallback {
                    override fun onPrepared() {
                        val params = mutableMapOf<Int, Any>()
                        // Keys 64, 32 and 128 are sent as shown, with recordIndex read before it
                        // is incremented. Recording starts only after the filter reports that it
                        // is prepared.
                        params[64] = 0
                        params[32] = 1
                        params[128] = recordIndex++
                        videoRecord?.recordFilterSessionWrapper?.setFilterParams(lastFilterId, params)
                        videoRecord?.seek(0)
                        videoRecord?.startRecord()
                        videoRecord?.takePreviewSnapshot(model.snapshotPath(), preViewWidth, preViewHeight, 0, 100, false)
                        sendMessage(FilterConfig.STATE_RECORD_START)
                    }
                })
                return
            }
            videoRecord?.seek(0)
            videoRecord?.startRecord()
            sendMessage(FilterConfig.STATE_RECORD_START)
        }
        videoRecord?.takePreviewSnapshot(model.snapshotPath(), preViewWidth, preViewHeight, 0, 100, false)

    }

    /**
     * Every state code goes out as CODE_PREPARED with the code in arg1, so it is delivered on the
     * main thread in posting order.
     */
    private fun sendMessage(code: Int) {
        val message: Message = Message()
        message.what = CODE_PREPARED
        message.arg1 = code
        mainHandler.sendMessage(message)
    }

    /**
     * Starts only when no interval is running. Ticks come every 100/speed ms, rounded: 100 ms at
     * speed 1 and 50 ms at speed 2. Each tick sends 100*(tick+1) plus realProgress*1000 from the
     * call that started the interval, so realProgress 0.2 on the third tick gives 300+200=500,
     * shown as 0.5. Once the state leaves RECORDING, the interval disposes itself and drops queued
     * progress messages.
     */
    private fun startFakeProgress(realProgress: Float) {
        if (timerDisposable == null || timerDisposable?.isDisposed != false) {
            progress = 0f
            timerDisposable = io.reactivex.Observable.interval((100f / (model.currentCameraInfo()?.speed ?: 1f)).roundToLong(), TimeUnit.MILLISECONDS)
                .hide()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    if (model.recordState().value == RecordState.RECORDING) {
                        val message = Message()
                        message.what = CODE_UPDATE_PROGRESS
                        val fakeProgress: Float = (100 * (it + 1)).toFloat()
                        message.arg1 = (fakeProgress + (realProgress * 1000)).toInt()
                        mainHandler.sendMessage(message)
                        MLog.w(TAG, "fake progress = ${it * 100}")
                    } else {
                        timerDisposable?.dispose()
                        mainHandler.removeMessages(CODE_UPDATE_PROGRESS)
                    }
                }, {
                    MLog.error(TAG, "fake progress error: ${it.message}")
                })
        }
    }

    /**
     * The first resume only sets the flag, because the preview is started by the initRecord timer;
     * later resumes resume the recorder and only log a VideoRecordException. Returning in any
     * state other than NONE clears waitForStop and moves to the next segment if there is one.
     */
    override fun onResume() {
        super.onResume()
        mainHandler.sendEmptyMessage(CODE_FACE_DETECT_HIDE)
        AppFlavor.init()
        if (resumed) {
            try {
                MLog.info(TAG, "onResume")
                videoRecord?.onResume()
            } catch (e: VideoRecordException) {
                MLog.error(TAG, "record onResume() error:", e)
            }
        } else {
            resumed = true
        }
        if ((model.recordState().value != RecordState.NONE)) {
            waitForStop.set(false)
            if (model.hasNextRecord()) {
                model.nextRecord()
            }
        }
    }

    /**
     * Pauses the button, preview and recording, and drops queued UI messages. Removing the loading
     * watchdog means a preview paused while loading cannot close the activity. CODE_PREPARED stays
     * queued, so pending filter states still reach the effect.
     */
    override fun onPause() {
        super.onPause()
        getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.onPause()
        videoRecord?.onPause()
        videoRecord?.pauseRecord()
        mainHandler.removeMessages(CODE_LOADING_DELAY)
        mainHandler.removeMessages(CODE_FACE_DETECT_SHOW)
        mainHandler.removeMessages(CODE_FACE_DETECT_HIDE)
        mainHandler.removeMessages(CODE_UPDATE_PROGRESS)
    }

    override fun onStart(isReturn: Boolean) {
    }

    /**
     * Covers the surface while stopped; preview onStart hides the cover again.
     */
    override fun onStop() {
        super.onStop()
        getView()?.findViewById<View>(R.id.effect_record_surface_bg)?.visibility = View.VISIBLE
    }

    /**
     * destroyed keeps the cleanup to a single run, and the recorder is released last, after timers
     * and the dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!destroyed) {
            destroyed = true
            mainHandler.removeMessages(CODE_PREPARED)
            tipsDisposable?.dispose()
            timerDisposable?.dispose()
            loadingDialog2?.hide()
            loadingDialog2 = null
            unInitRecord()
        }
    }

    /**
     * Every listener is detached before release, so no callback reaches this fragment afterwards,
     * and videoRecord is set to null so later safe calls do nothing.
     */
    private fun unInitRecord() {
        val recordInstance = videoRecord ?: return
        MLog.info(TAG, "unInitRecord")
        recordInstance.removeAllAudioFile()
        recordInstance.enableAudioFrequencyCalculate(false)
        recordInstance.setAudioRecordListener(null)
        recordInstance.setRecordListener(null)
        recordInstance.setFaceDetectionListener(null)
        recordInstance.setCameraEventCallback(null)
        recordInstance.setPreviewSnapshotListener(null)
        recordInstance.setMediaRecordErrorListener(null)
        recordInstance.release()
        videoRecord = null
    }


    private var tipsDisposable: Disposable? = null

    /**
     * Posts the 30-second watchdog before starting; onStart removes it and does its UI work on the
     * main thread. A record press remembered in pendingStart is replayed here once loading
     * finishes.
     */
    private fun startPreview() {
        mainHandler.sendEmptyMessageDelayed(CODE_LOADING_DELAY, 30 * 1000)
        try {
            videoRecord?.startPreview(object : IVideoPreviewListener {
                override fun onStart() {
                    mainHandler.removeMessages(CODE_LOADING_DELAY)
                    mainHandler.post {
                        getView()?.findViewById<View>(R.id.effect_record_surface_bg)?.visibility = View.GONE

                        loadingDialog2?.hide()
                        loadingDialog2 = null
                        loadingFinish = true
                        if (pendingStart) {
                            pendingStart = false
                            getView()?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.performClick()
                        }
                    }
                }
            } )
        } catch (e: VideoRecordException) {
            MLog.error(TAG, e.message + "")
            loadingDialog2?.hide()
            loadingDialog2 = null
            e.printStackTrace()
        }
    }


    /**
     * Picks the effect file: the built-in one, unpacked first if needed, when effectPath starts
     * with NORMAL_EFFECT, otherwise the path resolved against the model's resource path. It
     * returns without changes when that file is missing. Otherwise it replaces the current filter
     * with one of the right type and sends it the effect path, then sets the voice mode and
     * announces STATE_EFFECT_LOADED.
     */
    private fun applyEffect() {
        val filterSessionWrapper = videoRecord?.recordFilterSessionWrapper
        val lastEffectPath: String? = if (model.currentCameraInfo()?.effectPath?.startsWith(NORMAL_EFFECT) == true) {
            ensureFilterFiles()
            normalFilterEffect()
        } else {
            VideoEditOptions.getResAbsolutePath(model.resourcePath(), model.currentCameraInfo()?.effectPath)
        }
        if (lastEffectPath == null || !tv.athena.util.file.FileUtils.isFileExist(lastEffectPath)) { // 资源路径不存在
            MLog.w(TAG, "effect path is null or not exist, please check it.")
            return
        }

        Log.d(TAG, "record effect path is $lastEffectPath")

        // The type comes from uiinfo.conf next to the effect file: for /x/fx/effect0.ofeffect the
        // file read is /x/fx/uiinfo.conf.
        val parent = getEffectParent(lastEffectPath)
        val uiInfoFilePath = "$parent/uiinfo.conf"
        val type = EffectUtils.getVideoType(uiInfoFilePath)

        val filterMap = mutableMapOf<Int, Any>()
        lastFilterType= FILTER_NORMAL
        if (type== VideoEditBean.VideoType.MERGED_VIDEO)
            lastFilterType= FILTER_MERGE_VIDEO
        else if (type== VideoEditBean.VideoType.VIDEO_LIST){
            lastFilterType= FILTER_VIDEO_LIST
            // Clip paths in uiinfo.conf are relative to the effect directory: "a.mp4" becomes
            // /x/fx/a.mp4 before the list is sent as JSON under FILTER_MVELIST_INFO.
            val videoList: List<VideoClip>? = EffectUtils.parseVideoList(uiInfoFilePath)
            videoList?.run {
                forEach{
                    it.videoPath= parent + File.separator + it.videoPath
                }
                val jsonList= Gson().toJson(videoList)
                filterMap[FILTER_MVELIST_INFO]= jsonList
            }

        }

        // The previous filter is removed before a new one is added, so this class keeps at most
        // one effect filter in the session, and lastFilterId always names the newest.
        filterSessionWrapper?.removeFilter(lastFilterId)
        lastFilterId= IdGenerator.NO_ID

        if (lastFilterId == IdGenerator.NO_ID)
            filterSessionWrapper?.run { lastFilterId = addFilter(lastFilterType,"-1") }


        Log.d(TAG, "filterID is $lastFilterId")

        if (filterMap[FILTER_BUNDLE_NAME] == lastEffectPath) {
            // 无需再次编辑
            return
        }

        // 添加滤镜信息
        filterMap[FILTER_BUNDLE_NAME] = lastEffectPath

        // 应用滤镜
        filterSessionWrapper?.setFilterParams(lastFilterId, filterMap)

        // The voice change mode comes from the effect configuration in the same directory as the
        // effect file.
        val effectConfigBean = EffectConfigBean.beanWithDirectory(File(lastEffectPath).parent)
        filterSessionWrapper?.setVoiceChangeMode(effectConfigBean.voiceChangeMode)
        sendMessage(FilterConfig.STATE_EFFECT_LOADED)
    }

    private fun getEffectParent(path: String): String {
        return File(path).parent
    }

    /**
     * The asset is unpacked only when the directory does not exist; an existing directory is used
     * as it is.
     */
    private fun ensureFilterFiles() {
        if (!FileUtil.checkIfFileExists(normalFilterDirectory())) {
            FileUtil.copyAssetsAndUnZip(context, "template_filter.zip", normalFilterDirectory())
        }
    }

    private fun normalFilterDirectory(): String {
        return "${BasicConfig.getInstance().appContext.filesDir.path}/$NORMAL_FILTER"
    }

    private fun normalFilterEffect(): String {
        return "${normalFilterDirectory()}/effect0.ofeffect"
    }

    /**
     * Stops the recorder. A closing snapshot is taken only after the last segment in video mode,
     * and the fake progress is stopped along with its queued messages.
     */
    open fun recordFinish() {
        videoRecord?.stopRecord()

        if (model.isTakeVideo()) {
            if (!model.hasNextRecord()) {
                videoRecord?.takePreviewSnapshot(model.finishSnapshotPath(), preViewWidth, preViewHeight, 0, 100, false)
            }
        }
        timerDisposable?.dispose()
        mainHandler.removeMessages(CODE_UPDATE_PROGRESS)
    }

    /**
     * In video mode, the snapshot result is stored on the main thread: as the segment's snapshot
     * while RECORDING (the one taken at start), otherwise as the finish snapshot. In photo mode, a
     * 16 ms interval animates progress as (tick+1)/10, reaching 1 on the tenth tick, about 160 ms
     * in, then stores the photo, clears waitForStop and reports the result.
     */
    override fun onScreenSnapshot(status: Int, path: String?) {
        if (model.isTakeVideo()) {
            YYTaskExecutor.postToMainThread {
                // snapshot finished
                if (model.recordState().value == RecordState.RECORDING) {
                    model.setRecordSnapshot(path)
                } else {
                    model.setFinishSnapshot(path)
                }
            }
        } else {
            timerDisposable?.dispose()
            timerDisposable = io.reactivex.Observable.interval(16, TimeUnit.MILLISECONDS)
                .map { (it + 1) / 10f }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    val finalProgress = it
                    model.updateProgress(finalProgress)
                    if (finalProgress >= 1f) {
                        timerDisposable?.dispose()
                        waitForStop.set(false)
                        model.setPhotoPath(path)
                        model.setRecordSnapshot(path)
                        model.setFinishSnapshot(path)
                        notifyRecordFinished()
                    }
                }, {
                    MLog.error(TAG, "snapshot progress error: ${it.message}")
                })
        }
    }

    override fun onHiddenChanged(hiddenChanged: Boolean) {
        MLog.w(TAG, "onHiddenChanged, hidden = $hiddenChanged")
    }

    override fun onVideoRecordError(errorType: Int, message: String?) {
        MLog.error(TAG, "record error, message = $message")
    }

    /**
     * The first progress callback of a take starts the fake interval; the real value is also sent
     * scaled by 1000, and the handler keeps whichever of the two is higher.
     */
    override fun onProgress(realProgress: Float) {
        // 按住的过程中保持UI的变化
        startFakeProgress(realProgress)
        MLog.w(TAG, "real progress = $realProgress")
        val message: Message = Message()
        message.what = CODE_UPDATE_PROGRESS
        message.arg1 = (realProgress * 1000).toInt()
        message.obj = true
        mainHandler.sendMessage(message)
    }

    /**
     * Drops a signal that arrives within 200 ms of the last accepted one: with signals at 1000,
     * 1150 and 1250 ms, the second is dropped and the third accepted. Status 1 hides the hint,
     * status 2 shows it, and any other status is ignored but still resets the window.
     */
    override fun onFaceStatus(status: Int) {
        val popTime = System.currentTimeMillis()
        if (popTime <= lastPopTime + 200) {
            // 200 毫秒内来的弹屏信号丢弃掉
            return
        }
        lastPopTime = popTime

        when (status) {
            1 -> mainHandler.sendEmptyMessage(CODE_FACE_DETECT_HIDE)
            2 -> mainHandler.sendEmptyMessage(CODE_FACE_DETECT_SHOW)
        }
    }

    /**
     * Acts only when the state is FINISH and a start was pending. It then either moves to the next
     * segment or, after the last one, removes the audio files, runs the optional GIF conversion
     * behind a loading dialog, and reports the result whether the conversion succeeds or fails.
     */
    override fun onStop(success: Boolean) {
        val normalStop = waitForStop.get()
        if (model.recordState().value == RecordState.FINISH && normalStop) {
            waitForStop.set(false)
            if (model.hasNextRecord()) {
                model.nextRecord()
                sendMessage(FilterConfig.STATE_RECORD_FINISH)
                return
            } else {
                videoRecord?.removeAllAudioFile()
                if (model.needConvertToGif()) {
                    if (loadingDialog2 == null) {
                        loadingDialog2 = buildLoadingDialog()
                    }
                    loadingDialog2?.show(this, "video to gif")
                    model.convertToGif(object : GifConvertListener {
                        override fun onSuccess() {
                            loadingDialog2?.hide()
                            loadingDialog2 = null
                            notifyRecordFinished()
                        }

                        override fun onError(code: Int, msg: String) {
                            loadingDialog2?.hide()
                            loadingDialog2 = null
                            notifyRecordFinished()
                        }
                    })
                } else {
                    notifyRecordFinished()
                }
            }
        }
    }

    /**
     * Re-posts itself when called off the main looper, so the state message and the listener
     * always run on the main thread.
     */
    private fun notifyRecordFinished() {
        if (Looper.myLooper() == mainHandler.looper) {
            sendMessage(FilterConfig.STATE_RECORD_FINISH)
            effectRecordListener?.run {
                this.onRecordFinished(model.getRequestId(), model.outputList().value?.getOrNull(model.currentIndex()))
            }
        } else {
            mainHandler.post {
                notifyRecordFinished()
            }
        }
    }

    /**
     * Kept so that the camera info observer can tell whether the open camera already has the
     * facing it wants.
     */
    override fun onCameraOpenSuccess(cameraFacing: CameraDataUtils.CameraFacing) {
        tv.athena.klog.api.KLog.w(TAG, "onCameraOpenSuccess, cameraId = $cameraFacing")
        lastCameraId = cameraFacing.value
    }

    override fun onCameraRelease(cameraFacing: CameraDataUtils.CameraFacing) {
        tv.athena.klog.api.KLog.w(TAG, "onCameraRelease, cameraId = $cameraFacing")
    }

    override fun onCameraPreviewParameter(cameraFacing: CameraDataUtils.CameraFacing, info: CameraInfoX?) {
        tv.athena.klog.api.KLog.w(TAG, "onCameraPreviewParameter, cameraId = $cameraFacing")
    }

    /**
     * Closes the loading dialog on any failure. Only below API 23, and only without camera
     * permission, it offers to open the app's settings page, finishing the activity first; from
     * API 23 up, nothing else happens here.
     */
    override fun onCameraOpenFail(cameraFacing: CameraDataUtils.CameraFacing, errMsg: String?) {
        loadingDialog2?.hide()
        loadingDialog2 = null

        tv.athena.klog.api.KLog.w(TAG, "onCameraOpenFail, cameraId = $cameraFacing")
        if (Build.VERSION.SDK_INT < 23 && !com.template.util.permission.PermissionUtils.checkCameraAuth(true)) {
            ConfirmDialog.Builder().title(getString(R.string.no_camera_permission))
                .canceledOnTouchOutside(true)
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(object : ConfirmDialog.Builder.ConfirmListener() {
                    override fun onConfirm() {
                        activity?.finish()
                        try {
                            val intent = Intent()
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            val uri = Uri.fromParts("package", activity?.packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                .hideCancel(true)
                .build().show(this)
        }
    }

    /**
     * Routes back presses through the back button's click handling, so the same confirmation
     * applies, and always returns false.
     */
    fun handleBackPressed(): Boolean {
        getView()?.findViewById<ImageView>(R.id.effect_record_back_button)?.run {
            performClick()
        }
        return false
    }

    /**
     * Volume callbacks are received but not used.
     */
    override fun onVolume(volume: Int, maxVolume: Int) {
    }
}
