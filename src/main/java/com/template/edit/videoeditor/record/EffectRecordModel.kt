package com.template.edit.videoeditor.record

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.template.edit.videoeditor.bean.VideoEditOptions
import com.template.edit.videoeditor.component.camera.MaterialItemInfo
import com.template.edit.videoeditor.media.EffectRecordData
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.util.FFmpegHelper
import com.template.util.AppCacheFileUtil
import com.template.util.taskexecutor.YYTaskExecutor
import java.io.File

/**
 * The state of the effect recorder, shared by the record screen, its fragment and the camera
 * input: the camera input's list of cameras (multiCameraInfo) is recorded one slot at a time, the
 * slot at index. Each slot keeps its progress, output, snapshot and duration.
 */
class EffectRecordModel : ViewModel() {

    val recordState = MutableLiveData<RecordState>()
    val recordProgress = MutableLiveData<ArrayList<Float>>()
    val materialItemInfoList = MutableLiveData<List<MaterialItemInfo>>()
    val cameraInfoLiveData = MutableLiveData<InputBean.CameraInfo>()

    private val videoList = MutableLiveData<ArrayList<String>>()
    private val durationList = MutableLiveData<ArrayList<Float>>()
    private val shadowList = MutableLiveData<ArrayList<String>>()
    private val firstFrameList = MutableLiveData<ArrayList<String>>()
    private val snapshotList = MutableLiveData<ArrayList<String>>()
    private val outputList = MutableLiveData<ArrayList<String>>()

    private var inputBean: InputBean? = null
    private var resourcePath: String? = null
    private var index = 0
    private var replaceIndex = -1
    private var cameraId = 0

    /** The camera of the slot being recorded, as a value. */
    val cameraInfo: InputBean.CameraInfo?
        get() = cameraInfoLiveData.value

    val materialList: MutableLiveData<List<MaterialItemInfo>>
        get() = materialItemInfoList

    init {
        recordState.value = RecordState.NONE
    }

    fun recordState() = recordState
    fun progressList() = recordProgress
    fun cameraInfo() = cameraInfoLiveData
    fun videoList() = videoList
    fun durationList() = durationList
    fun shadowList() = shadowList
    fun firstFrameList() = firstFrameList
    fun snapshotList() = snapshotList
    fun outputList() = outputList

    fun inputBean(): InputBean? = inputBean

    fun setInputBean(bean: InputBean?) {
        inputBean = bean
        cameraInfoLiveData.value = currentCameraInfo()
    }

    fun setCameraBean(bean: InputBean?) = setInputBean(bean)

    /** A recording with no template folder (the resource selector's camera) gets a folder of its own. */
    fun setInputResourcePath(path: String?) {
        resourcePath = path ?: File(AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TakePhotoImg),
                "record_${System.currentTimeMillis()}").apply { mkdirs() }.path
    }

    fun resourcePath(): String? = resourcePath

    /** A path of the template, made absolute under its resource folder. */
    fun resolvePath(path: String?): String? = VideoEditOptions.getResAbsolutePath(resourcePath, path)

    fun index(): Int = index
    fun currentIndex(): Int = index

    fun setIndex(newIndex: Int) {
        index = newIndex
        cameraInfoLiveData.value = currentCameraInfo()
    }

    fun setRecordIndex(newIndex: Int) = setIndex(newIndex)

    fun setReplaceIndex(newIndex: Int) {
        replaceIndex = newIndex
    }

    fun setCameraId(id: Int) {
        cameraId = id
    }

    /** The camera input's id, which the screen that asked for the recording knows it by. */
    fun getRequestId(): Int = cameraId

    fun currentCameraInfo(): InputBean.CameraInfo? = inputBean?.multiCameraInfo?.getOrNull(index)

    fun isTakeVideo(): Boolean = currentCameraInfo()?.isTakeVideo() ?: false

    fun hasNextRecord(): Boolean = index < (inputBean?.multiCameraInfo?.size ?: 0) - 1

    fun nextRecord() {
        recordState.value = RecordState.NONE
        setIndex(index + 1)
    }

    /** Drops the running segment: its progress goes back to 0. */
    fun cancelRecord() {
        recordState.value = RecordState.NONE
        recordProgress.value = put(recordProgress.value, index, 0f)
    }

    /** Goes back to the slot before, dropping what it recorded. */
    fun deleteLastRecord() {
        if (index == 0) {
            return
        }
        setIndex(index - 1)
        recordProgress.value = put(recordProgress.value, index, 0f)
        outputList.value = put(outputList.value, index, "")
        snapshotList.value = put(snapshotList.value, index, "")
        videoList.value = put(videoList.value, index, "")
        durationList.value = put(durationList.value, index, 0f)
        firstFrameList.value = put(firstFrameList.value, index, "")
        recordState.value = RecordState.NONE
    }

    /**
     * Progress of the slot in seconds, kept in ms like its recordDuration: the first one starts
     * the recording, and reaching recordDuration ends a video slot.
     */
    fun updateProgress(progress: Float) {
        val ms = progress * 1000
        recordProgress.value = put(recordProgress.value, index, ms)
        if (recordState.value == RecordState.NONE && progress > 0f) {
            recordState.value = RecordState.RECORDING
        }
        val duration = currentCameraInfo()?.recordDuration ?: 0
        if (isTakeVideo() && recordState.value == RecordState.RECORDING && duration > 0 && ms >= duration) {
            val output = resolvePath(currentCameraInfo()?.outputPath) ?: ""
            outputList.value = put(outputList.value, index, output)
            videoList.value = put(videoList.value, index, output)
            durationList.value = put(durationList.value, index, ms)
            recordState.value = RecordState.FINISH
        }
    }

    /** Where the recorder writes the slot's video: a gif slot is recorded as mp4 first. */
    fun videoOutputPath(): String? {
        val output = resolvePath(currentCameraInfo()?.outputPath)
        return if (output != null && needConvertToGif()) output.removeSuffix("gif") + "mp4" else output
    }

    /** A photo slot's snapshot is its output; a video slot's is its thumbnail. */
    fun snapshotPath(): String? {
        val output = resolvePath(currentCameraInfo()?.outputPath) ?: return null
        return if (isTakeVideo()) "$output.snapshot.png" else output
    }

    fun finishSnapshotPath(): String? = resolvePath(currentCameraInfo()?.outputPath)?.let { "$it.finish.png" }

    fun setRecordSnapshot(path: String?) {
        snapshotList.value = put(snapshotList.value, index, path ?: "")
        firstFrameList.value = put(firstFrameList.value, index, path ?: "")
    }

    /** The last frame of a slot is the shadow the next slot is lined up with. */
    fun setFinishSnapshot(path: String?) {
        shadowList.value = put(shadowList.value, index, path ?: "")
    }

    fun setPhotoPath(path: String?) {
        outputList.value = put(outputList.value, index, path ?: "")
        videoList.value = put(videoList.value, index, path ?: "")
    }

    fun backgroundMusic(): String? = currentCameraInfo()?.backgroundMusic?.let { resolvePath(it) }

    fun needConvertToGif(): Boolean = currentCameraInfo()?.outputPath?.endsWith("gif") ?: false

    /** Turns the recorded mp4 of the slot into its gif output, off the main thread. */
    fun convertToGif(listener: GifConvertListener) {
        val source = videoOutputPath()
        val target = resolvePath(currentCameraInfo()?.outputPath)
        YYTaskExecutor.execute(Runnable {
            val helper = FFmpegHelper()
            val done = helper.executeCmd("ffmpeg -y -i \"$source\" \"$target\"")
            val command = helper.getLastCommand()
            helper.release()
            YYTaskExecutor.postToMainThread(Runnable {
                if (done) listener.onSuccess() else listener.onError(-1, "gif convert failed: $command")
            })
        })
    }

    /** What the record screen hands back: every slot recorded so far. */
    fun recordData(): EffectRecordData {
        val data = EffectRecordData()
        data.index = index
        data.state = (recordState.value ?: RecordState.NONE).ordinal
        data.replaceIndex = replaceIndex
        data.durationList = durationList.value?.toFloatArray()
        data.videoList = videoList.value
        data.shadowList = shadowList.value
        data.firstFrameList = firstFrameList.value
        return data
    }

    /** Back to the first slot with nothing recorded. */
    fun reset() {
        recordProgress.value = ArrayList()
        outputList.value = ArrayList()
        snapshotList.value = ArrayList()
        videoList.value = ArrayList()
        durationList.value = ArrayList()
        firstFrameList.value = ArrayList()
        shadowList.value = ArrayList()
        replaceIndex = -1
        recordState.value = RecordState.NONE
        setIndex(0)
    }

    private fun <T> put(list: ArrayList<T>?, at: Int, value: T): ArrayList<T> {
        val result = ArrayList(list ?: ArrayList())
        while (result.size <= at) {
            result.add(value)
        }
        result[at] = value
        return result
    }
}
