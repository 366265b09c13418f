/*
 * Produces exported copies of a source video and reports results to registered listeners on the
 * main thread: a watermark-only copy and a copy that also gets a blur effect at output ratio 1f.
 * init must run first. It fixes the original, marked and ins-marked paths, and the export methods
 * check these before they reuse a non-empty target instead of encoding again. exportVideo probes
 * the source on the io scheduler, builds a VideoExport that writes into a "tmp_" file, and adds
 * the watermark and effect before starting on the main thread. SDK callbacks rename the tmp file,
 * may copy it to the gallery, and clear the single-export marker, which cancel also resets.
 * exportByOutputInfo separately turns a source into an image or GIF for a caller-supplied
 * listener.
 */
package com.template.share.service

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.template.share.config.EncodingConfig
import com.template.share.util.GifConverter
import com.template.share.util.VideoFrameHelper
import com.template.share.util.WatermarkUtil
import com.template.util.BasicConfig
import com.template.util.BitmapUtil
import com.template.util.FileUtil
import com.template.util.IActivityLifecycleService
import com.template.util.http.DiskCache
import com.template.util.log.MLog
import com.template.util.taskexecutor.YYTaskExecutor
import com.zalsaza.api.common.AppFlavor
import com.zalsaza.api.process.IMediaListener
import com.zalsaza.api.process.MediaProbe
import com.zalsaza.api.process.VideoExport
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.ServiceRegister
import tv.athena.config.manager.AppConfig
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import java.io.File
import java.io.IOException
import java.util.LinkedList

/**
 * Holds per-video state between init and the export calls. Listener bookkeeping and notification
 * happen on the main thread, while probing and effect preparation run on an io thread.
 */
@ServiceRegister
class VideoWatermarkService : IVideoWatermarkService{
    /**
     * "tmp_" + "ins_"+ "export" +  "_" + originalName
     */
    private var mOriginalVideoFile: File? = null
    /**
     * Target of the watermark-only export. It defaults to "export_" plus the original name in the
     * original's directory.
     */
    private var mMarkedVideoFile: File? = null
    /**
     * Target of the watermark-plus-effect export, e.g. ins_export_clip.mp4 beside export_clip.mp4.
     * For a non-video name it is the same file as the marked one.
     */
    private var mInsMarkedVideoFile: File? = null
    /**
     * Set once the pipeline creates an instance, and cleared on error, end or cancel. cancel acts
     * only while this is non-null.
     */
    private var mVideoExport: VideoExport? = null

    /**
     * Scaled by 1000 from the probed duration and passed to the watermark as a double. A value
     * above 0 lets later probes be skipped.
     */
    private var mVideoDuring: Int = 0
    /**
     * null means the current source has not been probed yet, and init resets it. It becomes true
     * when the probe fails or width/height is 0.8 or less.
     */
    private var needResizeInsVideo: Boolean? = null
    /**
     * Last gallery copy. copy2DCIM compares only its length with the new file's to skip repeats.
     */
    private var mDCIMFile: File? = null
    /**
     * Non-null while an export is running. exportVideo refuses to start another while it is set.
     */
    private var mCurExportingFile: File? = null

    /**
     * When true, a successful export whose target is the marked file is copied to the gallery.
     */
    private var mNeedSaveVideoToDCIM: Boolean = false

    /**
     * Subscription of the preparation pipeline, kept so cancel can dispose steps that have not run
     * yet.
     */
    private var mMarkedDispose: Disposable? = null

    /**
     * 1 after saveSDKMemoryMode switched the SDK memory mode off, and -1 after a restore.
     */
    private var mPreviousMemoryMode: Int = 0

    override fun getOriginalVideoFile(): File? {
        return mOriginalVideoFile
    }

    override fun getMarkedVideoFile(): File? {
        return mMarkedVideoFile
    }

    override fun getInsMarkedVideoFile(): File? {
        return mInsMarkedVideoFile
    }

    override fun getExportingFile(): File? {
        return mCurExportingFile
    }

    /**
     * Source bitrate divided by 1024 twice. For example, 5242880 gives 5.0; DEFAULT_BITRATE is
     * used when the probe fails or reports 0.
     */
    private var mOriginalBitrate: Float = 2.5f

    /**
     * Changed only on the main thread by addListener/removeListener, and read there by the notify
     * methods.
     */
    private val mListeners = LinkedList<IVideoWatermarkService.VideoWatermarkListener>()

    override fun init(originalVideoFile: File?, markedVideoFile: File?, during: Int) {
        // A missing file reports length 0, so the call returns early only when both files are
        // absent or empty, and earlier state stays in place.
        if ((originalVideoFile?.length() ?: 0L) == 0L && (markedVideoFile?.length() ?: 0L) == 0L) {
            KLog.e(TAG, "Video File Not Exists!")
            return
        }

        mOriginalVideoFile = originalVideoFile
        // markedVideoFile can only be null here if the original has non-zero length, so
        // originalVideoFile is non-null for the !! below.
        mMarkedVideoFile = if (markedVideoFile == null) {
            val markedFile = File(
                originalVideoFile!!.parentFile,
                PRE_MARKED + "_" + originalVideoFile.name
            )
            markedFile
        } else markedVideoFile

        var formatValid: Boolean = true

        // Only names ending in .mp4 or .m4a are treated as video that can be exported.
        if (!mMarkedVideoFile!!.name.endsWith(".mp4") && !mMarkedVideoFile!!.name.endsWith(".m4a")) {
            formatValid = false
        }

        if (formatValid) {
            mInsMarkedVideoFile = File(
                mMarkedVideoFile!!.parentFile, PRE_INS + mMarkedVideoFile!!.name
            )
        } else {
            // For a non-video name, both targets point at the original when it exists. The export
            // methods then return it directly when it is non-empty.
            if (originalVideoFile != null && originalVideoFile.exists()) {
                mMarkedVideoFile = originalVideoFile
            }

            mInsMarkedVideoFile = mMarkedVideoFile
            KLog.i(TAG, "File $mMarkedVideoFile is Not Video Skip!")
        }

        mVideoDuring = during
        // Forces the next export to probe this source again.
        needResizeInsVideo = null
        KLog.i(
            TAG,
            "Init File Path! OriginalVideo: $originalVideoFile \n MarkedVideoPath:${mMarkedVideoFile?.name} \n InsMarkedVideo: ${mInsMarkedVideoFile?.name}"
        )
    }


    override fun setNeedSaveDCIM(needSaveDCIM: Boolean) {
        mNeedSaveVideoToDCIM = needSaveDCIM
        KLog.i(TAG, "Need Save to DCIM $needSaveDCIM")
    }

    /**
     * 已经被导出了 直接回调
     * 没有导出 直接导出 并回调
     */
    override fun exportMarkedVideo(biugoId: String) {
        // A non-empty target counts as already exported and is reported as success with no
        // encoding.
        val markedVideoFile = this.mMarkedVideoFile
        if (markedVideoFile?.length() ?: 0 > 0) {
            notifySuccess(markedVideoFile!!)
            return
        }

        val originalFile = this.mOriginalVideoFile
        if ((originalFile?.length() ?: 0L) == 0L) {
            notifyError(IllegalStateException("Original Video NOT Exist! $mOriginalVideoFile"))
            return
        }

        // The !! holds when init completed, because init always assigns mMarkedVideoFile.
        exportVideo(STATE_WATERMARK, biugoId, originalFile!!, this.mMarkedVideoFile!!)
    }


    /**
     * Prefers encoding from the original with both watermark and effect. Otherwise it falls back
     * to the marked file, which only needs the effect.
     */
    override fun exportInsMarkedVideo(biugoId: String) {

        val insMarkedVideoFile = this.mInsMarkedVideoFile
        if (insMarkedVideoFile?.length() ?: 0 > 0) {
            notifySuccess(insMarkedVideoFile!!)
            return
        }

        val originalFile = this.mOriginalVideoFile
        if (originalFile?.length() ?: 0 > 0) {
            KLog.i(TAG, "ExportInsMarkedVideo From Original Video ${originalFile!!.name}")
            exportVideo(
                STATE_WATERMARK or STATE_EFFECT,
                biugoId,
                originalFile,
                this.mInsMarkedVideoFile!!
            )
            return
        }

        val markedVideoFile = this.mMarkedVideoFile
        if (markedVideoFile?.length() ?: 0 > 0) {
            KLog.i(TAG, "ExportInsMarkedVideo From Marked Video ${markedVideoFile!!.name}")
            exportVideo(
                STATE_EFFECT,
                biugoId,
                markedVideoFile,
                this.mInsMarkedVideoFile!!
            )
            return
        }

        KLog.i(TAG, "ExportInsMarkedVideo Failed Original Video Not Exist")
        notifyError(IllegalStateException("Original Video NOT Exist! $mOriginalVideoFile"))
    }

    override fun addListener(listener: IVideoWatermarkService.VideoWatermarkListener?) {
        // A listener already in the list is not added twice. Calls from other threads are
        // re-posted, so the list is touched only on the main thread.
        if (listener == null) return
        if (YYTaskExecutor.isMainThread()) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener)
            }
            KLog.i(TAG, "AddListener: $listener")
        } else {
            YYTaskExecutor.postToMainThread({
                addListener(listener)
            })
        }
    }

    override fun removeListener(listener: IVideoWatermarkService.VideoWatermarkListener?) {
        if (listener == null) return
        if (YYTaskExecutor.isMainThread()) {
            mListeners.remove(listener)
            KLog.i(TAG, "Remove Listener: $listener")
        } else {
            YYTaskExecutor.postToMainThread({
                removeListener(listener)
            })
        }
    }

    private fun notifySuccess(file: File) {
        // Each notify posts a task that reads the list when it runs, so listeners added before
        // then receive the event.
        YYTaskExecutor.postToMainThread {
            for (listener in mListeners) {
                listener.onSuccess(file)
            }
        }
    }

    private fun notifyError(t: Throwable) {
        YYTaskExecutor.postToMainThread {
            for (listener in mListeners) {
                listener.onError(t)
            }
        }
    }

    /**
     * Receives 0 at export start, then SDK progress times 100 (for example, 0.42 becomes 42).
     */
    private fun notifyProgress(progress: Int) {
        YYTaskExecutor.postToMainThread {
            for (listener in mListeners) {
                listener.onProgress(progress)
            }
        }
    }


    /**
     * Runs on the caller's thread and returns null for a null or recycled bitmap.
     * addMediaFileToGallery throws if saving produced no file.
     */
    override fun saveBitamp2DCIMSync(bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        if (bitmap.isRecycled) return null
        val file = File(BasicConfig.getInstance().localVideoPath!! + BasicConfig.getVideoCoverFilenName())
        BitmapUtil.saveBitmap(bitmap, file.absolutePath)
        addMediaFileToGallery(file)
        return file.absolutePath
    }

    override fun copy2DCIM(videoFile: File) {
        // Only lengths are compared, so a different file of the same size is also skipped.
        if (mDCIMFile != null && mDCIMFile!!.length() == videoFile.length()) {
            KLog.i(TAG, "DICM File is Same , Skip copy?")
            return
        }

        // The copy and gallery insert run on an io thread, and success runs there too since there
        // is no observeOn. Failures only reach CopyErrorLogger.
        Observable.just(videoFile)
            .map {
                val dcimFile = File(BasicConfig.getInstance().localVideoPath!! + BasicConfig.getVideoFilenName())
                copyFileImpl(it, dcimFile)
                addMediaFileToGallery(dcimFile)
                dcimFile
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
                mDCIMFile = it
                KLog.i(TAG, "Copy VideoFile Success! $it")
            }, CopyErrorLogger.instance)
    }

    @Throws(IOException::class)
    private fun copyFileImpl(srcFile: File, destFile: File) {
        if (!srcFile.exists()) {
            throw IOException("File NOT exist! ${srcFile.absolutePath}")
        }

        val destParentFile = destFile.parentFile
        // Creates missing parent directories so the copy target can be written.
        if (!destParentFile.exists()) {
            destParentFile.mkdirs()
        }
        FileUtil.copyFile(srcFile, destFile)
    }

    /**
     * Throws IOException when the file does not exist. Otherwise it inserts a MediaStore row and
     * then broadcasts a media scan for the file URI.
     */
    @Throws(Exception::class)
    fun addMediaFileToGallery(file: File) {
        if (!file.exists()) {
            throw IOException("File NOT exist! ${file.absolutePath}")
        }
        val context = BasicConfig.getInstance().appContext
        val contentResolver = context.contentResolver
        // Only names ending in ".mp4" are tagged and stored as video, others as images. The scan
        // broadcast is sent even when no resolver is available.
        val mimeType = if (file.name.endsWith(".mp4")) "video/*" else "image/*"
        val uriTarget = if (file.name.endsWith(".mp4")) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        if (null != contentResolver) {
            val values = ContentValues()
            values.put(MediaStore.Video.Media.TITLE, file.name)
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            values.put(MediaStore.Video.Media.DATA, file.absolutePath)
            values.put(MediaStore.Video.Media.SIZE, file.length())
            values.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            contentResolver.insert(uriTarget, values)
        }
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)
    }

    /**
     * Only one export runs at a time. A request made while mCurExportingFile is set returns at
     * once, with no callback at all. The memory mode is saved here and restored on every end path:
     * the pipeline error, onError, onEnd and cancel.
     */
    private fun exportVideo(type: Int, biugoId: String, srcFile: File, exportFile: File) {
        if (mCurExportingFile != null) {
            return
        }

        saveSDKMemoryMode()

        MLog.info(TAG, "Start Export @$biugoId Video $srcFile -> $exportFile")
        // The marker is set before the asynchronous work so a second request during probing is
        // already refused.
        mCurExportingFile = exportFile

        // The doOnNext and map steps below run in order on an io thread, and only export() runs on
        // the main thread.
        val videoExport = Observable.just(srcFile)
            .doOnNext(Consumer {
                /*
                * 获取原始视频 信息
                * */
                initSrcMediaInfo(it)
            })
            .map {
                // A null result, such as when export is blocked, becomes a pipeline error handled
                // by the second subscribe callback.
                val exportInstance = createVideoExportInstance(type, srcFile, exportFile)
                if (exportInstance == null) {
                    throw IllegalStateException("Create Video Export Failed")
                }

                mVideoExport = exportInstance
                exportInstance
            }
            .doOnNext(Consumer {
                /*
                 * 添加到官方水印
                 * */
                if (type and STATE_WATERMARK == STATE_WATERMARK) {
                    WatermarkUtil.getInstance().addOfficialWaterMask(
                        it.getFilterSession(),
                        BasicConfig.getInstance().appContext,
                        biugoId,
                        mVideoDuring.toDouble()
                    )
                }
            })
            .doOnNext(Consumer {
                /*
                * 模糊处理
                * */
                if (type and STATE_EFFECT == STATE_EFFECT) {
                    it.setOutputRatio(1f)
                    // The effect archive is deleted and unzipped again from assets for every
                    // export. A failed copy throws and ends the pipeline with an error.
                    val effectSaveDir = getEffectSaveDir("SodaInsBlurEffect")
                    recopyEffectFile(effectSaveDir, "stackblur.zip")
                    it.getFilterSession().addEffect("$effectSaveDir/effect0.ofeffect", 1f)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Progress 0 is posted right after starting, so listeners learn the export began
                // before any SDK progress.
                it.export()
                notifyProgress(0)
            }, {
                recoverSDKMemoryMode()
                // The instance may not exist yet if the failure came before creation, hence the
                // null-safe cleanup.
                mVideoExport?.let { export ->
                    export.cancel()
                    export.release()
                }
                mVideoExport = null
                mCurExportingFile = null
                notifyError(it)
            })

        // Kept so cancel can dispose the pipeline before it reaches export().
        mMarkedDispose = videoExport
    }

    private fun initSrcMediaInfo(srcFile: File) {
        // The probe is skipped only when it already ran for this source and a positive duration is
        // known.
        if (needResizeInsVideo != null && mVideoDuring > 0) return

        val videoInfo = MediaProbe.getMediaInfo(srcFile.absolutePath, false)
        // Aspect check: 1080x1080 gives 1.0 and sets false, while 1080x1920 gives 0.5625 and sets
        // true.
        if (videoInfo != null && 1F * videoInfo.width / videoInfo.height > 0.8) {
            needResizeInsVideo = false
            MLog.info(TAG, "Skip export video!")
        } else {
            needResizeInsVideo = true
        }

        if (videoInfo != null) {
            // For example, a duration of 12.5 gives 12500.
            mVideoDuring = (videoInfo.duration * 1000).toInt()
            mOriginalBitrate =
                if (videoInfo.bitRate > 0) videoInfo.bitRate / 1024 / 1024f else DEFAULT_BITRATE;
            MLog.info(
                TAG,
                "Src video During $mVideoDuring BitRate: " + videoInfo.bitRate
            );
        } else {
            mOriginalBitrate = DEFAULT_BITRATE
        }
    }

    /**
     * Returns null when AppFlavor blocks export; in that case the top tracked activity is finished
     * and effect mode is switched back off.
     */
    private fun createVideoExportInstance(type: Int, srcFile: File, exportFile: File): VideoExport? {
        val context = BasicConfig.getInstance().appContext
        val path = srcFile.absolutePath
        // Encoding writes to the tmp file, and only a finished file is renamed to the real target.
        // The length > 0 checks therefore never see a partial export.
        val tmpExportFile = getTmpExportFile(exportFile)

        if (tmpExportFile.exists()) {
            tmpExportFile.delete()
        }

        if (type and STATE_EFFECT == STATE_EFFECT) {
            // Effect mode is on only while the VideoExport is constructed and is cleared on both
            // following paths.
            AppFlavor.setEffectExportMode(true)
        }

        val videoExport = VideoExport(
            context,
            path,
            tmpExportFile.absolutePath,
            null
        )

        if (AppFlavor.isExportBlocked()) {
            val lifecycleService = Axis.getService(IActivityLifecycleService::class.java)
            if (lifecycleService != null && lifecycleService.activities.size > 0) {
                lifecycleService.activities[lifecycleService.activities.size - 1].finish()
            }
            AppFlavor.setEffectExportMode(false)
            return null
        }
        AppFlavor.setEffectExportMode(false)

        var crf = DEFAULT_CRF
        var bitRate: Int = DEFAULT_BITRATE_CONFIG
        // The remote "sdk_encode_param" config supplies the CRF, falling back to a default
        // EncodingConfig instance.
        val encodingConfig: EncodingConfig? = AppConfig.get("sdk_encode_param", EncodingConfig::class.java, EncodingConfig())
        if (encodingConfig != null) {
            crf = encodingConfig.crfForHighH264
            bitRate = encodingConfig.softEncBitRateForHighH264
        }
        // The config bitrate appears in the log divided by 1000 (2500 gives 2.5), while setBitrate
        // receives the probed mOriginalBitrate.
        KLog.i(TAG, "Export Video Bitrate: $mOriginalBitrate" + "  Config Bitrate:${bitRate / 1000f}")
        videoExport.setCrf(crf)
        videoExport.setBitrate(mOriginalBitrate)
        videoExport.setMediaListener(object : IMediaListener {
            override fun onProgress(p: Float) {
                MLog.info(
                    TAG,
                    "export Video onProgress : $p"
                )
                notifyProgress((p * 100).toInt())
            }

            override fun onError(errorType: Int, s: String) {
                MLog.warn(
                    TAG,
                    "export Video onError :  errorType $errorType s =$s"
                )
                // Same cleanup as the pipeline error path, plus removing the partial tmp file, so
                // a new export can start.
                recoverSDKMemoryMode()
                videoExport.cancel()
                videoExport.release()
                mVideoExport = null
                if (tmpExportFile.exists()) {
                    tmpExportFile.delete()
                }
                mCurExportingFile = null
                notifyError(IllegalStateException("Export Video Error! errorType $errorType s =$s"))
            }

            override fun onEnd() {
                recoverSDKMemoryMode()
                videoExport.cancel()
                videoExport.release()

                mVideoExport = null
                MLog.info(
                    TAG,
                    "Export Video Success! File Size: ${srcFile.length()} -> ${tmpExportFile.length()}"
                )
                // A failed rename is reported as an error and leaves the tmp file in place.
                val b = tmpExportFile.renameTo(exportFile)
                MLog.info(TAG, "Export Video Success! Rename result: $exportFile $b")
                if (b) {
                    /*
                    * 自动同步到 DCIM
                    * */
                    if (mNeedSaveVideoToDCIM && exportFile == mMarkedVideoFile) {
                        copy2DCIM(exportFile)
                        KLog.i(TAG, "Auto Copy Video 2 DCIM")
                    }
                    notifySuccess(exportFile)
                } else {
                    notifyError(IllegalStateException("Rename Failed! ${tmpExportFile.absolutePath}"))
                }

                // The marker is cleared after the callbacks are posted, on both the renamed and
                // failed branches.
                mCurExportingFile = null
            }

            override fun onExtraInfo(extraType: Int, extraInfo: String?) {}

        })

        return videoExport
    }

    private fun recopyEffectFile (saveDirPath: String, assetResName: String) {
        // The directory is deleted first, so the existence check below reflects only this
        // extraction.
        FileUtil.deleteFile(saveDirPath)
        FileUtil.copyAssetsAndUnZip(BasicConfig.getInstance().appContext, assetResName, saveDirPath)
        val saveFile = File(saveDirPath)
        if (!saveFile.exists()) {
            MLog.info(TAG, "Copy Effect $assetResName Error")
            throw RuntimeException("Copy $assetResName Failed! $saveDirPath is NOT FOUND!")
        }
        MLog.info(TAG, "Copy Effect $assetResName Success")
    }

    private fun getShareEffectDir():String{
        // Shared "effect" cache directory, created when missing; each effect gets its own
        // subdirectory below it.
        var effectSaveDir = DiskCache.getCacheDir(BasicConfig.getInstance().appContext, "effect")
        if (!effectSaveDir.exists()) {
            effectSaveDir.mkdirs()
        }
        return effectSaveDir.absolutePath
    }

    /* 每个效果单独建目录　*/
    private fun getEffectSaveDir(effectFileName:String):String{
        return getShareEffectDir() + "/" + effectFileName
    }

    private fun getTmpExportFile(file: File): File {
        // Same directory, with "tmp_" prepended, e.g. tmp_ins_export_clip.mp4.
        return File(file.parentFile, "tmp_" + file.name)
    }

    // 保存之前的内存模式
    private fun saveSDKMemoryMode() {
        val memoryMode = AppFlavor.getMemoryMode()
        // Only mode 1 is recorded and switched off, so other modes are left untouched.
        if (memoryMode == 1) {
            mPreviousMemoryMode = 1
            AppFlavor.disableMemoryMode()
        }
    }

    // 恢复之前的内存模式
    private fun recoverSDKMemoryMode() {

        // The value is reset to -1 so a later recovery call, such as after cancel, does not enable
        // the mode again.
        if (mPreviousMemoryMode == 1) {
            AppFlavor.enableMemoryMode()
        }
        mPreviousMemoryMode = -1
    }


    /**
     *  强制停止 -- 还需要释放
     */
    override fun cancel() {
        // This acts only while an export instance exists. The marker and the partial tmp file are
        // cleared at once so a new export can start, and cancel and release run on an executor
        // thread, off the caller's.
        mVideoExport?.let {
            // `it` is the captured instance, which is still cancelled and released on the executor
            // after the field is cleared.
            mMarkedDispose?.dispose()
            recoverSDKMemoryMode()
            mCurExportingFile?.let { f -> getTmpExportFile(f).delete() }
            mCurExportingFile = null
            mVideoExport = null
            YYTaskExecutor.execute({
                val s = System.currentTimeMillis()
                it.cancel()
                it.release()
                KLog.i(TAG, "Cancel Finish ${System.currentTimeMillis() - s}")
            })
            KLog.i(TAG, "cancel ??")
        }

    }

    /**
     * Works independently of init and the stored listeners, and reports only to the given
     * exportListener. Null or empty outputType returns the source unchanged.
     */
    override fun exportByOutputInfo(
        outputType: String?,
        sourcePath: String,
        exportListener: IVideoWatermarkService.VideoWatermarkListener?
    ) {

        if (outputType == null || TextUtils.isEmpty(outputType)) {
            exportListener?.onSuccess(File(sourcePath))
            return
        }

        // 需要导出成 png jpg
        if (FileUtil.isJpeg(outputType) || FileUtil.isPng(outputType)) {
            // A source that is already an image is returned as is; a video source has its first
            // frame saved in the requested format.
            if (FileUtil.isImage(sourcePath)) { // 是否是图片 如果是图片
                exportListener?.onSuccess(File(sourcePath))
            } else {
                VideoFrameHelper().saveFirstFrameToLocal(outputType, sourcePath)
                    .subscribe({
                        exportListener?.onSuccess(File(it))
                    }, {
                        exportListener?.onError(it)
                        it.printStackTrace()
                    })
            }
            return
        } else if (FileUtil.isGif(outputType)) {
            // 转成Gif
            val cacheDirPath = BasicConfig.getInstance().localVideoPath
            // The GIF goes to localVideoPath plus the configured GIF file name, and conversion
            // callbacks post results to the main thread.
            val gifFile = File(cacheDirPath + BasicConfig.getGifFileName())
            val path = gifFile.absolutePath

            // 视频转 Gif
            val converter = GifConverter()
            converter.setPath(sourcePath, path)
            converter.setMediaListener(object : IMediaListener {
                override fun onProgress(progress: Float) {
                }
                override fun onError(errorType: Int, errorMsg: String) {
                    converter.release()
                    YYTaskExecutor.postToMainThread(Runnable {
                        exportListener?.onError(
                            Throwable(
                                errorMsg
                            )
                        )
                    })
                    KLog.w(TAG, "on error, code = $errorType, message = $errorMsg")
                }
                override fun onEnd() {
                    KLog.w(TAG, "video to gif finish.")
                    converter.release()
                    YYTaskExecutor.postToMainThread(Runnable {
                        exportListener?.onSuccess(File(path))
                    })
                }
                override fun onExtraInfo(extraType: Int, extraInfo: String) {
                }
            })
            // Starts the conversion; the converter is released in onEnd or onError.
            converter.videoToGif()
        } else {
            // Any other output type returns the source unchanged.
            exportListener?.onSuccess(File(sourcePath))
        }
    }


    companion object {
        private const val TAG = "VideoWatermarkService"

        // tmp_ins_export_xxxx.mp4
        private const val PRE_INS = "ins_"
        private const val PRE_MARKED = "export"

        /**
         * Bit flags combined with "or" in exportInsMarkedVideo and tested with "and" in the
         * pipeline.
         */
        private const val STATE_WATERMARK = 0b0001
        private const val STATE_EFFECT = 0b0010

        /**
         * Same units as mOriginalBitrate, used when the probe gives no bitrate.
         */
        private const val DEFAULT_BITRATE: Float = 2.5f
        private const val DEFAULT_CRF: Int = 22
        private const val DEFAULT_BITRATE_CONFIG: Int = 2500
    }
}
