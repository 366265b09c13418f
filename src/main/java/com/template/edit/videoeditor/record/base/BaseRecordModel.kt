/*
 * ViewModel that observes the host lifecycle and implements the recorder, camera and
 * face-detection callbacks, turning them into LiveData updates and calls on an optional view. The
 * recorder in videoRecord must be assigned before ON_RESUME, ON_PAUSE or ON_DESTROY arrive, or the
 * lateinit access throws. Face events are throttled and then passed through a main-looper Handler
 * before they reach faceStatus. Helper classes such as PreviewStartListener and
 * RecordStartCallback reach the private view and record index through the companion accessors.
 */
package com.template.edit.videoeditor.record.base

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.record.base.BaseRecordContact.IBaseRecordPresenter
import com.template.edit.videoeditor.record.base.BaseRecordContact.IBaseRecordView
import com.zalsaza.api.videorecord.CameraDataUtils
import com.zalsaza.api.videorecord.IAudioRecordListener
import com.zalsaza.api.videorecord.IPreviewSnapshotListener
import com.zalsaza.api.videorecord.IVideoRecordListener
import com.zalsaza.api.videorecord.MediaRecordErrorListener
import com.zalsaza.api.videorecord.NewVideoRecord
import com.zalsaza.facedetection.IFaceDetectionListener
import com.zalsaza.toolbox.camera.core.CameraInfoX
import com.zalsaza.toolbox.camera.core.ICameraEventCallback

/**
 * 录制模块View Model
 * 负责Model和View数据传递，业务处理以及与SDK交互
 */
class BaseRecordModel : ViewModel(), LifecycleObserver, IBaseRecordPresenter, IAudioRecordListener,
        IVideoRecordListener, IPreviewSnapshotListener, MediaRecordErrorListener, IFaceDetectionListener,
        ICameraEventCallback {

    companion object {
        const val MSG_DISMISS_FACE = 1
        const val MSG_SHOW_FACE = 2

        /**
         * Gives helper classes in this package the private view and record index without making
         * those fields public.
         */
        fun getBaseRecordView(model: BaseRecordModel) = model.baseRecordView

        fun setRecordIndex(model: BaseRecordModel, recordIndex: Int) {
            model.recordIndex = recordIndex
        }

        fun getRecordIndex(model: BaseRecordModel) = model.recordIndex
    }

    /**
     * Shared with BackgroundMusicTask, PreviewStartListener and RecordStartCallback, which call
     * the recorder directly through this field.
     */
    lateinit var videoRecord: NewVideoRecord

    /**
     * Counter that RecordStartCallback reads and then increments on each record start, so the
     * first recording gets 0 and the next gets 1.
     */
    private var recordIndex = 0

    /**
     * Bound to the main looper, so faceStatus is always set with setValue on the main thread.
     */
    private val mainHandler: MainHandler = MainHandler()

    private var baseRecordView: IBaseRecordView? = null

    private var lastCameraId = -1
    /**
     * Starts at construction time, so face events in the first 200ms after the model is created
     * are dropped.
     */
    private var lastDetectionTime = System.currentTimeMillis()

    private val cameraInfo = MutableLiveData<InputBean.CameraInfo>()
    private val lifecycleState = MutableLiveData<Lifecycle.Event>()
    val faceStatus = MutableLiveData<Boolean>()
    private val cameraState = MutableLiveData<CameraState>()
    val recordState = MutableLiveData<BaseRecordState>()
    private val recordProgress = MutableLiveData<Float>()
    val previewState = MutableLiveData<PreViewState>()
    private val cancelState = MutableLiveData<CancelState>()

    /**
     * After this, every baseRecordView?. call becomes a no-op.
     */
    fun clearView() {
        baseRecordView = null
    }

    ///////////////////////////////////////////////////////////////////
    // Lifecycle,监听生命周期
    ///////////////////////////////////////////////////////////////////
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        lifecycleState.value = Lifecycle.Event.ON_CREATE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        lifecycleState.value = Lifecycle.Event.ON_START
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        lifecycleState.value = Lifecycle.Event.ON_RESUME
        // Resume and pause are passed straight to the recorder, after the lifecycle state is
        // recorded.
        videoRecord.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        lifecycleState.value = Lifecycle.Event.ON_PAUSE
        videoRecord.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        lifecycleState.value = Lifecycle.Event.ON_STOP
        baseRecordView?.onRecordStop()
        // Only a pending PRE_CANCEL is promoted to CANCEL when the host stops; any other cancel
        // state is left as it is.
        if (cancelState.value == CancelState.PRE_CANCEL) {
            cancelState.value = CancelState.CANCEL
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycleState.value = Lifecycle.Event.ON_DESTROY

        // Every listener is cleared before release(), and the view is dropped last, so the model
        // is no longer registered with the recorder after destroy.
        videoRecord.removeAllAudioFile()
        videoRecord.enableAudioFrequencyCalculate(false)
        videoRecord.setAudioRecordListener(null)
        videoRecord.setRecordListener(null)
        videoRecord.setFaceDetectionListener(null)
        videoRecord.setCameraEventCallback(null)
        videoRecord.setPreviewSnapshotListener(null)
        videoRecord.setMediaRecordErrorListener(null)
        videoRecord.release()

        clearView()
    }

    ////////////////////////////////////////////////////////////
    // 录制监听
    ////////////////////////////////////////////////////////////
    override fun onProgress(progress: Float) {
        recordProgress.value = progress
    }

    override fun onStop(success: Boolean) {
        // Marks STOPED whether or not success is true.
        recordState.value = BaseRecordState.STOPED
    }

    ///////////////////////////////////////////////////////////////
    // 人脸及相机状态监听
    ///////////////////////////////////////////////////////////////
    override fun onFaceStatus(status: Int) {
        val timestamp = System.currentTimeMillis()
        // 限制处理频率，两次处理间隔需超过200ms
        if (timestamp > lastDetectionTime + 200) {
            lastDetectionTime = timestamp
            when (status) {
                // Status 1 shows the face and 2 dismisses it, with the actual LiveData write done
                // later by MainHandler.
                1 -> mainHandler.sendEmptyMessage(MSG_SHOW_FACE)
                2 -> mainHandler.sendEmptyMessage(MSG_DISMISS_FACE)
            }
        }
    }

    override fun onCameraOpenSuccess(cameraFacing: CameraDataUtils.CameraFacing) {
        cameraState.value = CameraState.SUCCESS
    }

    override fun onCameraRelease(cameraFacing: CameraDataUtils.CameraFacing) {
        cameraState.value = CameraState.RELEASE
    }

    override fun onCameraOpenFail(cameraFacing: CameraDataUtils.CameraFacing, errMsg: String?) {
        cameraState.value = CameraState.FAILURE
    }

    override fun onStart(success: Boolean) {
    }

    override fun onScreenSnapshot(status: Int, msg: String?) {
    }

    override fun onVideoRecordError(errorType: Int, msg: String?) {
    }

    override fun onCameraPreviewParameter(cameraFacing: CameraDataUtils.CameraFacing, info: CameraInfoX?) {
    }

    override fun onVolume(volume: Int, maxVolume: Int) {
    }

    ////////////////////////////////////////////////////////////////////
    // 辅助类：Handler
    ///////////////////////////////////////////////////////////////////
    private inner class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // A null message or an unknown what leaves faceStatus unchanged.
            when (msg?.what) {
                MSG_DISMISS_FACE -> faceStatus.value = false
                MSG_SHOW_FACE -> faceStatus.value = true
            }
        }
    }

}
