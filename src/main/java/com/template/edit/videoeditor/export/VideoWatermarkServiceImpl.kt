/*
 * Wraps the video export SDK to write a watermarked copy of a clip and a square ins-effect
 * variant, reporting progress and results to listeners on the main thread. init fixes the source
 * and both target paths, and the two export methods either report an existing non-empty target at
 * once or call startExport with an effect bit mask. startExport probes the source, builds the
 * exporter and adds the watermark and effect on an io thread, then starts encoding on the main
 * thread. The SDK listener renames the tmp_ output into place. curExportingFile marks the single
 * running export and is cleared on finish, failure and cancel.
 */
package com.template.edit.videoeditor.export

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.template.edit.videoeditor.export.IVideoWatermarkService.ExportListener
import com.template.edit.videoeditor.util.FFmpegHelper
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.IActivityLifecycleService
import com.template.util.http.DiskCache
import com.template.util.log.MLog
import com.template.util.taskexecutor.YYTaskExecutor
import com.zalsaza.api.common.AppFlavor
import com.zalsaza.api.process.IMediaListener
import com.zalsaza.api.process.TranscodeUtils
import com.zalsaza.api.process.VideoExport
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.LinkedList
import tv.athena.annotation.ServiceImpl
import tv.athena.config.manager.AppConfig
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

@ServiceImpl
class VideoWatermarkServiceImpl : IVideoWatermarkService {
    private var originalVideoFile: File? = null

    private var markedVideoFile: File? = null

    /**
     * Square ins-effect output, named ins_ plus the marked file name, or the same file as
     * markedVideoFile when the target is not a video.
     */
    private var insMarkedVideoFile: File? = null

    private var videoExport: VideoExport? = null
    /**
     * Clip duration handed to the official watermark; set by init and overwritten by
     * initSrcMediaInfo with the probed duration times 1000.
     */
    private var during = 0
    /**
     * Null until a source has been probed; true when the probe failed or the frame is not wider
     * than 0.8 width per height, false otherwise.
     */
    private var needResizeInsVideo: Boolean? = null
    /**
     * Bitrate handed to VideoExport.setBitrate; stays 2.5 unless the probe reports a positive
     * bitrate.
     */
    private var originalBitrate = 2.5f
    /**
     * Last gallery copy; copy2DCIM compares its length to skip copying the same result twice.
     */
    private var dcimFile: File? = null
    /**
     * Target of the running export; while non-null, startExport ignores further requests.
     */
    private var curExportingFile: File? = null
    private var needSaveVideoToDCIM = false
    /**
     * Handle to the preparation chain so cancel can stop it before encoding starts.
     */
    private var markedDispose: Disposable? = null
    /**
     * 1 when startExport disabled the SDK memory mode and must re-enable it, -1 after recovery, 0
     * before any export.
     */
    private var previousMemoryMode = 0
    /**
     * Read and changed only on the main thread: addListener and removeListener re-post themselves
     * there, and every notify method iterates there.
     */
    private val listeners =
            LinkedList<ExportListener>()

    override fun getOriginalVideoFile(): File? {
        return originalVideoFile
    }

    override fun getMarkedVideoFile(): File? {
        return markedVideoFile
    }

    override fun getInsMarkedVideoFile(): File? {
        return insMarkedVideoFile
    }

    /**
     * 设置需要添加水印的视频
     *
     * originVideoPath: 原始文件
     * markedVideoFile: 添加水印之后的视频，为空时在原始文件目录下生成 export_ 前缀的文件
     */
    override fun init(originVideoPath: File?, markedVideoFile: File?, duration: Int) {
        // Gives up, keeping any previous state, only when neither the original nor the marked file
        // is non-empty; a usable marked file alone is enough to continue.
        if (originVideoPath == null || originVideoPath.length() == 0L) {
            if (markedVideoFile == null || markedVideoFile.length() == 0L) {
                KLog.e("VideoWatermarkService", "Video File Not Exists!")
                return
            }
        }
        this.originalVideoFile = originVideoPath

        // The default name sits next to the original, e.g. /a/clip.mp4 gives /a/export_clip.mp4
        // and then /a/ins_export_clip.mp4 below.
        this.markedVideoFile = markedVideoFile ?: File(originVideoPath!!.parentFile,
                "export_${originVideoPath.name}")

        // Only .mp4 and .m4a targets are encoded; any other extension is handled as not being a
        // video.
        val bVideo = this.markedVideoFile!!.name.endsWith(".mp4")
                || this.markedVideoFile!!.name.endsWith(".m4a")

        if (bVideo) {
            this.insMarkedVideoFile = File(this.markedVideoFile!!.parentFile, "ins_" + this.markedVideoFile!!.name)
        } else {
            // Pointing both targets at the existing original makes the export methods find a
            // non-empty file and report success without encoding.
            if (originVideoPath != null
                    && originVideoPath.exists()) {
                //如果处理的不是视频，将markedVideoFile指向原文件，不做水印的操作
                this.markedVideoFile = originVideoPath
            }
            this.insMarkedVideoFile = this.markedVideoFile
            KLog.i("VideoWatermarkService", "File ${this.markedVideoFile} is Not Video Skip!")
        }

        this.during = duration
        // Clearing the probe result makes the next export probe the new source again.
        needResizeInsVideo = null

        KLog.i(
                "VideoWatermarkService", "Init File Path! " +
                "OriginalVideo: $originalVideoFile \n" +
                " MarkedVideoPath:${this.markedVideoFile?.name} \n" +
                " InsMarkedVideo: ${insMarkedVideoFile?.name}"
        )
    }

    override fun setNeedSaveDCIM(needSaveDCIM: Boolean) {
        needSaveVideoToDCIM = needSaveDCIM
        KLog.i("VideoWatermarkService", "Need Save to DCIM $needSaveDCIM")
    }

    /**
     * 导出带水印的视频
     */
    override fun exportMarkedVideo(biugoId: String) {
        // A non-empty target counts as finished; encoding writes to a tmp_ file and renames it
        // only on success, so partial output never passes this check.
        val exist = markedVideoFile != null && markedVideoFile!!.length() > 0L
        if (exist) {
            notifySuccess(markedVideoFile!!)
            return
        }
        // Failures are delivered to listeners on the main thread rather than thrown.
        if (originalVideoFile == null || originalVideoFile!!.length() == 0L) {
            notifyError(IllegalStateException("Original Video NOT Exist! $originalVideoFile"))
            return
        }
        // 1: 官方水印
        startExport(1, biugoId, originalVideoFile!!,
                markedVideoFile!!)
    }

    override fun exportInsMarkedVideo(biugoId: String) {
        // Tries in order: an existing ins file, then encoding from the original with watermark and
        // effect (type 3), then encoding from the marked file with the effect only (type 2), since
        // that file already carries the watermark.
        val exist = insMarkedVideoFile != null && insMarkedVideoFile!!.length() > 0L
        if (exist) {
            notifySuccess(insMarkedVideoFile!!)
            return
        }
        if (originalVideoFile != null && originalVideoFile!!.length() > 0L) {
            KLog.i("VideoWatermarkService",
                    "ExportInsMarkedVideo From Original Video ${originalVideoFile!!.name}")
            // 3: 官方水印 + ins 效果
            startExport(3,
                    biugoId, originalVideoFile!!, insMarkedVideoFile!!)
            return
        }

        if (markedVideoFile != null && markedVideoFile!!.length() > 0L) {
            KLog.i("VideoWatermarkService",
                    "ExportInsMarkedVideo From Marked Video ${markedVideoFile!!.name}")
            // 2: 只加 ins 效果
            startExport(2,
                    biugoId, markedVideoFile!!, insMarkedVideoFile!!)
            return
        }
        KLog.i(
                "VideoWatermarkService",
                "ExportInsMarkedVideo Failed Original Video Not Exist"
        )
        notifyError(IllegalStateException("Original Video NOT Exist! $originalVideoFile"))
    }

    override fun addListener(listener: ExportListener?) {
        if (listener != null) {
            // Calls from other threads re-enter on the main thread so all list access stays there;
            // a listener already present is not added twice.
            if (YYTaskExecutor.isMainThread()) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener)
                }
                KLog.i("VideoWatermarkService", "AddListener: $listener")
            } else {
                YYTaskExecutor.postToMainThread(object : Runnable {
                    override fun run() {
                        addListener(listener)
                    }
                })
            }
        }
    }

    override fun removeListener(listener: ExportListener?) {
        if (listener != null) {
            if (YYTaskExecutor.isMainThread()) {
                listeners.remove(listener)
                KLog.i("VideoWatermarkService", "Remove Listener: $listener")
            } else {
                YYTaskExecutor.postToMainThread(object : Runnable {
                    override fun run() {
                        removeListener(listener)
                    }
                })
            }
        }
    }

    /**
     * Always posts, so listeners run on the main thread over whatever the list holds when the
     * runnable executes.
     */
    private fun notifySuccess(file: File) {
        YYTaskExecutor.postToMainThread(object : Runnable {
            override fun run() {
                for (listener in listeners) {
                    listener.onSuccess(file)
                }
            }
        })
    }

    private fun notifyError(tr: Throwable) {
        YYTaskExecutor.postToMainThread(object : Runnable {
            override fun run() {
                for (listener in listeners) {
                    listener.onError(tr)
                }
            }
        })
    }

    private fun notifyProgress(progress: Int) {
        YYTaskExecutor.postToMainThread(object : Runnable {
            override fun run() {
                for (listener in listeners) {
                    listener.onProgress(progress)
                }
            }
        })
    }

    override fun copy2DCIM(videoFile: File) {
        // A result with the same byte length as the last copy is treated as already copied; size
        // is the only comparison.
        if (dcimFile != null && dcimFile!!.length() == videoFile.length()) {
            KLog.i("VideoWatermarkService", "DICM File is Same , Skip copy?")
            return
        }
        // Copying and gallery registration run on an io thread; the success callback records
        // dcimFile, and any exception, including a missing source, goes to CopyErrorLogger.
        Observable.just(videoFile)
                .map(Function { f: File ->
                    val newFile =
                            File(BasicConfig.getInstance().localVideoPath!! + BasicConfig.getVideoFilenName())
                    copyFileImpl(f, newFile)
                    addMediaFileToGallery(newFile)
                    newFile
                })
                .subscribeOn(Schedulers.io())
                .subscribe({
                    dcimFile = it
                    KLog.i("VideoWatermarkService", "Copy VideoFile Success! $it")
                }, CopyErrorLogger)
    }

    /**
     * Throws for a missing source so the Rx chain reports it instead of copying nothing; the
     * target directory is created first.
     */
    private fun copyFileImpl(src: File, target: File) {
        if (!src.exists()) {
            throw IOException("File NOT exist! ${src.absolutePath}")
        }

        if (!target.parentFile.exists()) {
            target.parentFile.mkdirs()
        }
        FileUtil.copyFile(src, target)
    }

    fun addMediaFileToGallery(file: File) {
        if (!file.exists()) {
            throw IOException("File NOT exist! ${file.absolutePath}")
        }
        val context = BasicConfig.getInstance().appContext
        val resolver = context.contentResolver
        val mimeTypeName: String?
        if (file.name.endsWith(".mp4")) {
            mimeTypeName = "video/*"
        } else {
            mimeTypeName = "image/*"
        }
        // With no resolver the MediaStore row is skipped, but the scan broadcast below is still
        // sent.
        resolver?.let {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.TITLE, file.name)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.SIZE, file.length())
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeTypeName)
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }
        val recevier = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        recevier.data = Uri.fromFile(file)
        context.sendBroadcast(recevier)
    }

    /**
     * effectType: 导出视频类型，按位组合
     * 1: 官方水印
     * 2: ins 效果
     *
     * srcFile: 需要添加水印的视频文件
     * exportFile: 添加水印之后，需要保存的文件
     */
    private fun startExport(
        effectType: Int,
        structId: String,
        srcFile: File,
        exportFile: File
    ) {
        // A second request while an export runs returns without any callback to listeners.
        if (curExportingFile != null) {
            return
        }
        // Memory mode is switched off before work starts and restored in the error consumer and in
        // the SDK onError and onEnd callbacks.
        saveSDKMemoryMode()
        MLog.info(
                "VideoWatermarkService",
                "Start Export @${structId} Video $srcFile -> $exportFile"
        )
        // Set before subscribing, so the guard above and getExportingFile treat the export as
        // running from here on.
        curExportingFile = exportFile
        // Steps before subscribe run on an io thread (probe, build the exporter, add watermark and
        // effect), and export() is called on the main thread; an exception in any step reaches the
        // error consumer.
        markedDispose = Observable.just(srcFile)
                .doOnNext(Consumer {
                    initSrcMediaInfo(it)
                })
                .map(Function {
                    // A null exporter, returned when exports are blocked, becomes an exception so
                    // the error path resets state and notifies listeners.
                    videoExport = createVideoExportInstance(effectType, srcFile,
                            exportFile) ?: throw IllegalStateException(
                            "Create Video Export Failed"
                    )
                    videoExport!!
                })
                .doOnNext(Consumer<VideoExport> {
                    // Bit 1 is set in types 1 and 3 and adds the official watermark using the clip
                    // duration.
                    if (effectType and 1 == 1) {
                        WatermarkHelper.getInstance()
                                .addOfficialWatermark(
                                        it.videoFilter, BasicConfig.getInstance().appContext, structId,
                                        during
                                )
                    }
                })
                .doOnNext(Consumer<VideoExport> {
                    // Bit 2 is set in types 2 and 3: square output plus the blur effect, whose
                    // files are re-extracted from the asset zip on every export.
                    if (effectType and 2 == 2) {
                        it.setOutputRatio(1f)
                        val effectPath = getEffectSaveDir("SodaInsBlurEffect")
                        recopyEffectFile(effectPath, "stackblur.zip")
                        it.videoFilter.addEffect("$effectPath/effect0.ofeffect", 1f)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<VideoExport> {
                    // Progress 0 tells listeners encoding has begun; later values come from the
                    // SDK listener.
                    it.export()
                    notifyProgress(0)
                }, Consumer<Throwable> {
                    // Failure before encoding: undo the memory mode and the running marker so a
                    // new export can begin.
                    recoverSDKMemoryMode()
                    curExportingFile = null
                    notifyError(it)
                })
    }

    private fun initSrcMediaInfo(srcFile: File) {
        // Probing is skipped only when a result already exists and during is zero or less;
        // otherwise each export probes the source.
        if (needResizeInsVideo != null && during <= 0) {
            return
        }
        val mediaInfo = TranscodeUtils.getMediaInfo(srcFile.absolutePath, false)

        // Width over height above 0.8 counts as near square: 1080x1920 gives 0.5625 (resize),
        // 1080x1080 gives 1 (no resize); a failed probe means resize.
        if (mediaInfo != null && mediaInfo.width.toFloat() / mediaInfo.height > 0.8) {
            needResizeInsVideo = false
            MLog.info("VideoWatermarkService", "Skip export video!")
        } else {
            needResizeInsVideo = true
        }
        // Duration is scaled by 1000, e.g. 12.5 becomes 12500; bitrate is divided by 1024 twice,
        // e.g. 2621440 becomes 2.5; a missing probe or non-positive bitrate falls back to 2.5.
        originalBitrate = mediaInfo?.let {
            during = (it.duration * 1000).toInt()
            MLog.info(
                    "VideoWatermarkService", "Src video During $during " +
                    "BitRate: ${it.bitRate}"
            )
            if (it.bitRate > 0) (it.bitRate / 1024 / 1024f) else 2.5f
        } ?: 2.5f
    }

    private fun createVideoExportInstance(
        effectType: Int,
        srcFile: File,
        exportFile: File
    ): VideoExport? {
        val srcVideoPath = srcFile.absolutePath
        val appContext = BasicConfig.getInstance().appContext
        // The SDK writes to a tmp_ sibling, e.g. export_clip.mp4 is encoded into
        // tmp_export_clip.mp4; a leftover from an earlier run is removed first.
        val tmpExport = getTmpExportFile(exportFile)
        if (tmpExport.exists()) {
            tmpExport.delete()
        }
        // Ins export mode is set before the exporter is created and turned off again in the
        // non-blocked branch below.
        if (effectType and 2 == 2) {
            AppFlavor.setInsExportMode(true)
        }

        val videoExport =
                VideoExport(appContext, srcVideoPath, tmpExport.absolutePath, null)
        // When exports are blocked, the top tracked activity is finished and null is returned,
        // which startExport turns into an error.
        if (AppFlavor.isExportBlocked()) {
            val ifServiceListening = Axis.getService(
                    IActivityLifecycleService::class.java
            )
            if (ifServiceListening != null && ifServiceListening.activities.size > 0) {
                ifServiceListening.activities[ifServiceListening.activities.size - 1].finish()
            }
            return null
        } else {
            AppFlavor.setInsExportMode(false)
            // crf defaults to 22 and is replaced by the sdk_encode_param config value when
            // present; the encoder bitrate comes from the probed source.
            var crf = 22
            var videoBitrate = 2500
            val exportConfig = AppConfig.get("sdk_encode_param", ExportConfig::class.java, ExportConfig())
            if (exportConfig != null) {
                crf = exportConfig.crfForHighH264
                videoBitrate = exportConfig.softEncBitRateForHighH264
            }
            KLog.i(
                "VideoWatermarkService",
                "Export Video Bitrate: $originalBitrate  Config Bitrate:${videoBitrate / 1000.0f}"
            )
            videoExport.setCrf(crf)
            videoExport.setBitrate(originalBitrate)
            videoExport.setMediaListener(object : IMediaListener {
                override fun onProgress(process: Float) {
                    MLog.info("VideoWatermarkService", "export Video onProgress : $process")
                    // SDK progress is treated as a fraction and scaled to percent, e.g. 0.42 gives
                    // 42.
                    notifyProgress((process * 100).toInt())
                }

                override fun onError(errorType: Int, s: String) {
                    MLog.warn(
                            "VideoWatermarkService",
                            "export Video onError :  errorType $errorType s =$s"
                    )
                    // Same cleanup as onEnd: release the exporter, delete the partial tmp_ output
                    // and clear the running marker before notifying.
                    recoverSDKMemoryMode()
                    videoExport.cancel()
                    videoExport.release()
                    this@VideoWatermarkServiceImpl.videoExport = null
                    if (tmpExport.exists()) {
                        tmpExport.delete()
                    }
                    curExportingFile = null
                    notifyError(IllegalStateException("Export Video Error! errorType $errorType s =$s"))
                }

                override fun onExtraInfo(what: Int, arg2: String?) {}
                override fun onEnd() {
                    recoverSDKMemoryMode()
                    videoExport.cancel()
                    videoExport.release()
                    this@VideoWatermarkServiceImpl.videoExport = null
                    MLog.info(
                            "VideoWatermarkService",
                            "Export Video Success! File Size: ${srcFile.length()} -> ${tmpExport.length()}"
                    )
                    // The result appears under its final name only through this rename; a failed
                    // rename is reported as an error and the tmp_ file remains.
                    val renameResult = tmpExport.renameTo(exportFile)
                    MLog.info(
                            "VideoWatermarkService", ("Export Video Success! " +
                            "Rename result: $exportFile $renameResult")
                    )
                    if (renameResult) {
                        // Only the watermarked result is auto-copied to the gallery, never the ins
                        // variant, and only after setNeedSaveDCIM(true).
                        if (needSaveVideoToDCIM
                                && exportFile == markedVideoFile
                        ) {
                            copy2DCIM(exportFile)
                            KLog.i("VideoWatermarkService", "Auto Copy Video 2 DCIM")
                        }
                        notifySuccess(exportFile)
                    } else {
                        notifyError(IllegalStateException("Rename Failed! ${tmpExport.absolutePath}"))
                    }
                    // Cleared after the notification is posted, so a new export can start.
                    curExportingFile = null
                }
            })
        }
        return videoExport
    }

    /**
     * 拷贝效果资源
     */
    private fun recopyEffectFile(saveDir: String, assetResName: String) {
        // The old directory is deleted first so the check below reflects this extraction; if the
        // directory is missing afterwards, the exception fails the export.
        FileUtil.deleteFile(saveDir)
        val appContext = BasicConfig.getInstance().appContext
        FileUtil.copyAssetsAndUnZip(appContext, assetResName, saveDir)
        if (!File(saveDir).exists()) {
            MLog.info("VideoWatermarkService", "Copy Effect $assetResName Error")
            throw RuntimeException("Copy $assetResName Failed! $saveDir is NOT FOUND!")
        }
        MLog.info("VideoWatermarkService", "Copy Effect $assetResName Success")
    }

    private fun getShareEffectDir(): String {
        // Effects live under the app disk cache in effect/<name>, created on demand.
        val cacheSaveDir = DiskCache.getCacheDir(BasicConfig.getInstance().appContext, "effect")
        if (!cacheSaveDir.exists()) {
            cacheSaveDir.mkdirs()
        }
        return cacheSaveDir.absolutePath
    }

    private fun getEffectSaveDir(effectFileName: String): String {
        return "${getShareEffectDir()}/$effectFileName"
    }

    private fun getTmpExportFile(exportFile: File): File {
        return File(exportFile.parentFile, "tmp_" + exportFile.name)
    }

    private fun saveSDKMemoryMode() {
        // 记录原来的内存模式，导出结束后恢复
        if (AppFlavor.getMemoryMode() == 1) {
            previousMemoryMode = 1
            AppFlavor.disableMemoryMode()
        }
    }

    override fun getExportingFile(): File? {
        return curExportingFile
    }

    private fun recoverSDKMemoryMode() {
        // Re-enables only if saveSDKMemoryMode disabled it; setting -1 makes a second call do
        // nothing.
        if (previousMemoryMode == 1) {
            AppFlavor.enableMemoryMode()
        }
        previousMemoryMode = -1
    }

    override fun cancel() {
        val tmpExport = videoExport
        // Acts only once an exporter has been built: it disposes the preparation chain, clears
        // state, then cancels and releases the exporter through YYTaskExecutor.execute; listeners
        // receive no callback.
        if (tmpExport != null) {
            markedDispose?.dispose()
            curExportingFile = null
            videoExport = null
            YYTaskExecutor.execute(object : Runnable {
                override fun run() {
                    val curTime = System.currentTimeMillis()
                    tmpExport.cancel()
                    tmpExport.release()
                    KLog.i(
                            "VideoWatermarkService",
                            "Cancel Finish " + (System.currentTimeMillis() - curTime)
                    )
                }
            })
            KLog.i("VideoWatermarkService", "cancel ??")
            return
        }

    }

    override fun exportByOutputInfo(outputType: String?, sourcePath: String, exportListener: ExportListener?) {
        // Chooses the output by type: none keeps the source; JPEG or PNG keeps an image source,
        // otherwise saves its first frame; GIF converts with FFmpegHelper; anything else keeps the
        // source. Immediate results call the listener directly on the caller's thread.
        if (outputType == null || TextUtils.isEmpty(outputType)) {
            exportListener?.onSuccess(File(sourcePath))
        } else if (FileUtil.isJpeg(outputType) || FileUtil.isPng(outputType)) {
            if (FileUtil.isImage(sourcePath)) {
                exportListener?.onSuccess(File(sourcePath))
            } else {
                VideoFrameHelper().saveFirstFrameToLocal(outputType, sourcePath).subscribe({
                    exportListener?.onSuccess(File(it))
                }, {
                    exportListener?.onError(it)
                    it.printStackTrace()
                })
            }
        } else if (FileUtil.isGif(outputType)) {
            // The GIF is written to the local video directory under a generated GIF file name.
            val outPutPath = BasicConfig.getInstance().localVideoPath + BasicConfig.getGifFileName()
            val file = File(outPutPath).absolutePath
            val ffmpegHelper = FFmpegHelper().apply {
                videoToGif(sourcePath, file)
            }
            ffmpegHelper.setMediaListener(object : IMediaListener {
                override fun onError(i: Int, s: String) {
                    // The helper is released on either outcome, and the listener is then called on
                    // the main thread.
                    ffmpegHelper.release()
                    YYTaskExecutor.postToMainThread {
                        exportListener?.onError(Throwable(s))
                    }
                    KLog.w("VideoWatermarkService", "on error, code = $i, message = $s")
                }

                override fun onEnd() {
                    KLog.w("VideoWatermarkService", "video to gif finish.")
                    ffmpegHelper.release()
                    YYTaskExecutor.postToMainThread {
                        exportListener?.onSuccess(File(file))
                    }
                }

                override fun onExtraInfo(i: Int, s: String) {  }

                override fun onProgress(v: Float) {  }
            })
        } else {
            exportListener?.onSuccess(File(sourcePath))
        }
    }

    companion object {
    }
}
