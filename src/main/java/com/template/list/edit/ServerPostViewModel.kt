/*
 * Packages a local edit directory into a zip, uploads it and asks the server to render from the
 * uploaded file, exposing progress and an outcome code through LiveData. post2Server drives one Rx
 * chain: zipFile shrinks oversized images and writes the JSON configs, its zip feeds upload, and
 * the finished upload result feeds the repository post call. Each stage records its state in
 * serverMakeMap and sends timed analytics events. A 200 ms ticker started alongside polls
 * getCombinedProgress, and tryDisposeProgress ends both the ticker and the chain before postResult
 * picks the result code. cancel and onCleared tear the same state down, with onCleared setting
 * clearFlag first so no cancel report or remote cancel is sent.
 */
package com.template.list.edit

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.obvivia.FileExt
import com.obvivia.FileUploaderProvider
import com.obvivia.UploadResult
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.edit.videoeditor.util.ZipUtil
import com.template.util.AppCacheFileUtil
import com.template.util.FileUtil
import com.template.util.HiidoReporter
import com.template.util.JsonParser
import com.template.util.http.HttpResult
import com.template.util.taskexecutor.YYTaskExecutor
import com.yy.hiidostatis.defs.obj.Property
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URLConnection
import java.util.HashMap
import java.util.concurrent.TimeUnit
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import tv.athena.util.hash.MD5Utils

/**
 * Holds one post run at a time; material must be set before post2Server, and serverPostStartTime
 * should be set so the cancel report measures its duration from it.
 */
class ServerPostViewModel : ViewModel() {
    /**
     * Ticker from startProgressUpdate; disposed by itself at 100, by tryDisposeProgress, or by
     * cancel.
     */
    private var timerDisposable: Disposable? = null

    /**
     * The zip, upload and post chain; while it is live and not disposed, post2Server returns
     * without starting another run.
     */
    private var uploadDisposable: Disposable? = null

    // -1 (no export to wait for): no local export reports to this class, so the post's end
    // alone finishes the run in tryDisposeProgress.
    private var exportProgress = -1

    /**
     * Upload-side progress: 0 to 98 while uploading, 100 after a successful post, -1 after a
     * failure or when no server post runs.
     */
    private var uploadProgress = 0

    /**
     * Carried into every Result that postResult sends; when null the first result branch is taken.
     */
    private var exportParam: ExportSuccessParam? = null

    /**
     * Set only by onCleared before it calls cancel, so teardown skips the cancel report and the
     * remote merge cancel.
     */
    private var clearFlag = false

    /**
     * Set by the caller; the cancel report measures elapsed time from it.
     */
    private var serverPostStartTime = 0L

    private var zipFileStartTime = 0L

    private var uploadFileStartTime = 0L

    private var postResourceStartTime = 0L

    /**
     * Byte length of the last zip, sent by both upload report events.
     */
    private var zipFileSize = 0L

    /**
     * Drives the report key that separates forced posts ("2") from others ("1"); assigned only
     * inside post2Server's forced branch.
     */
    private var forceServerPost = false

    /**
     * Must be non-null for post2Server to run; it is serialized into server_config.json and its
     * biId tags every report.
     */
    var material: MaterialItem? = null

    /**
     * Removed from the main-thread queue on cancel and whenever the post chain ends.
     */
    private var mTask: Runnable? = null

    /**
     * Combined progress that never goes down, posted from the ticker's computation thread, hence
     * postValue.
     */
    var progressLiveData = MutableLiveData<Int>()

    /**
     * Outcome code from postResult: 0 or 2 when no export param applies (post succeeded or not), 3
     * or 1 otherwise.
     */
    var resultLiveData = MutableLiveData<Result>()

    /**
     * true once the upload finished and the post starts; false when the chain fails before upload
     * progress reached 98.
     */
    var uploadResultLiveData = MutableLiveData<Boolean>()

    /**
     * MD5 of the most recent zip, sent with the post request.
     */
    private var lastZipMd5 = ""

    /**
     * 上传最大限制，图片压缩
     */
    private val maxImageLength =
        AppConfig.getLong("upload_template_max_img", 500) * 1024

    /**
     * Stage keys "1" zip, "2" upload and "3" post are added in that order, with values "-1" while
     * running, "1" done and "0" failed. reportServerCancel relies on this order so that the map
     * size names the latest stage.
     */
    private val serverMakeMap = HashMap<String, String>()

    /**
     * When false, post2Server starts no ticker, so progressLiveData receives nothing.
     */
    private var isNeedProgress = true

    /**
     * Read from the repository on each access, not cached here.
     */
    val serverPostResId: Long
        get() = ServerExportRepository.getResId()

    override fun onCleared() {
        super.onCleared()

        // Reset before clearFlag is set and cancel runs; with clearFlag true, cancel skips the
        // report and the remote cancel, so only local disposal happens.
        ServerExportRepository.resetResId()
        clearFlag = true
        cancel()
    }

    fun setServerPostStartTime(startTime: Long) {
        serverPostStartTime = startTime
    }

    fun setIsNeedProgress(isNeed: Boolean) {
        isNeedProgress = isNeed
    }

    @SuppressLint("CheckResult")
    fun cancel() {
        KLog.i("ServerPostViewModel", "cancel resId:${ServerExportRepository.getResId()},mClearFlag:$clearFlag")
        // The report's second key is "1" only when exportProgress reached 100; the report is
        // skipped entirely during onCleared.
        if (!clearFlag) {
            if (exportProgress != 100) {
                reportServerCancel("0")
            } else {
                reportServerCancel("1")
            }
        }
        // Disposing the chain and the ticker stops their LiveData posts; no result is posted on
        // cancel.
        uploadDisposable?.dispose()
        timerDisposable?.dispose()
        YYTaskExecutor.removeRunnableFromMainThread(mTask)
        val resId = ServerExportRepository.getResId()
        // A remote merge cancel is sent only for a nonzero resId outside teardown; its success and
        // error paths both reset the resId.
        if (resId != 0L && !clearFlag) {
            ServerExportRepository.cancelMaterialVideoMerge()
                .subscribeOn(Schedulers.io())
                .subscribe(CancelResultLogger, Consumer<Throwable> { e ->
                    KLog.e("ServerPostViewModel", "cancelMaterialVideoMerge error:$e")
                    ServerExportRepository.resetResId()
                })
        }
    }

    /**
     * Zips, uploads and posts only when forceServerPost is true; otherwise it just marks the
     * upload side absent (-1). In both cases the ticker starts if isNeedProgress, so the call does
     * nothing only when a run is live or material is null.
     */
    fun post2Server(dir: File, config: ClientConfig?, forceServerPost: Boolean) {
        // A live chain means a run is already in progress, so overlapping runs are refused.
        if (uploadDisposable != null && uploadDisposable?.isDisposed == false) {
            KLog.i("ServerPostViewModel", "post2Server is processing")
            return
        }
        if (material == null) {
            KLog.i("ServerPostViewModel", "post2Server material is null")
            return
        }
        KLog.i("ServerPostViewModel", "post2Server")
        if (forceServerPost) {
            this.forceServerPost = forceServerPost
            // The zip start event fires and stage "1" is marked running before the Single is
            // built; zipFile itself records zip failures.
            reportZipFile()
            serverMakeMap["1"] = "-1"
            zipFileStartTime = System.currentTimeMillis()
            uploadDisposable = zipFile(dir, config)
                .toObservable()
                .flatMap { file ->
                    reportZipFileStat("1", System.currentTimeMillis() - zipFileStartTime)
                    // Runs on io after the zip succeeds; the MD5 and size captured here are used
                    // by the post and by the upload reports.
                    val zipMd5 = MD5Utils.fileMd5(file)
                    lastZipMd5 = zipMd5
                    zipFileSize = file.length()
                    reportUploadFile()
                    serverMakeMap["1"] = "1"
                    serverMakeMap["2"] = "-1"
                    uploadFileStartTime = System.currentTimeMillis()
                    upload(file)
                }
                .filter { result ->
                    if (result.isFinished()) {
                        // Only finished upload results pass the filter; intermediate progress
                        // events stop here, after upload's doOnNext has stored their progress.
                        reportUploadFileStat("1", System.currentTimeMillis() - uploadFileStartTime)
                        serverMakeMap["2"] = "1"
                    }
                    result.isFinished()
                }
                .flatMap { result ->
                    reportServerPost()
                    serverMakeMap["3"] = "-1"
                    postResourceStartTime = System.currentTimeMillis()
                    // The post stage is marked running and observers learn that the file is on the
                    // server.
                    uploadResultLiveData.postValue(true)
                    if (forceServerPost) {
                        // Posts the URL of the first uploaded file, which is the only one because
                        // upload sends a single-file list.
                        forcePostResource(result.fileResults().first().url())
                    } else {
                        postResource(result.fileResults().first().url())
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ b ->
                    KLog.i("ServerPostViewModel", "post2Server $b, remove mTask")
                    // Observed on the main thread. true sets upload progress to 100 so postResult
                    // reports success; false sets -1.
                    uploadProgress = if (b) {
                        reportServerPostStat("1", System.currentTimeMillis() - postResourceStartTime)
                        serverMakeMap["3"] = "1"
                        100
                    } else {
                        reportServerPostStat("0", System.currentTimeMillis() - postResourceStartTime)
                        serverMakeMap["3"] = "0"
                        -1
                    }
                    YYTaskExecutor.removeRunnableFromMainThread(mTask)
                    tryDisposeProgress();
                }, { e ->
                    KLog.e("ServerPostViewModel", "post2Server error:$e, remove mTask")
                    // Errors are attributed by progress. Below 98 the failure is counted against
                    // the upload stage, which includes zipFile errors, when progress is still 0.
                    // At 98 or above the upload finished, so the post stage is counted as failed.
                    if (uploadProgress < 98) {
                        uploadResultLiveData.postValue(false)
                        reportUploadFileStat("0", System.currentTimeMillis() - uploadFileStartTime)
                        serverMakeMap["2"] = "0"
                    } else {
                        reportServerPostStat("0", System.currentTimeMillis() - postResourceStartTime)
                        serverMakeMap["3"] = "0"
                    }
                    // -1 makes postResult choose a failure code and makes getCombinedProgress fall
                    // back to the export side.
                    uploadProgress = -1
                    YYTaskExecutor.removeRunnableFromMainThread(mTask)
                    tryDisposeProgress();
                })
        } else {
            // With no server work and exportProgress also -1, the combined progress is -1, so the
            // ticker keeps posting its starting 0 until it is disposed.
            uploadProgress = -1
        }
        if (isNeedProgress) {
            startProgressUpdate()
        }
    }

    /**
     * Non-forced post; material must be non-null, which post2Server checks before starting.
     */
    private fun postResource(localZipPath: String): Observable<Boolean> {
        KLog.i("ServerPostViewModel", "postResource $localZipPath ${material?.biId}")
        return ServerExportRepository.postResource(
            localZipPath, material!!, lastZipMd5
        )
    }

    /**
     * Takes the same inputs as postResource, sent through the repository's forced call.
     */
    private fun forcePostResource(localZipPath: String): Observable<Boolean> {
        KLog.i("ServerPostViewModel", "postResource $localZipPath ${material?.biId}")
        return ServerExportRepository.forcePostResource(
            localZipPath, material!!, lastZipMd5
        )
    }

    /**
     * These three methods pass straight through to ServerExportRepository; callers subscribe and
     * choose schedulers.
     */
    fun getServerPostEstimateTime(): Observable<HttpResult<ServerPostEstimateTime>> {
        return ServerExportRepository.getServerPostEstimateTime()
    }

    fun getServerPostResult(resId: Long): Observable<HttpResult<ServerPostResult>> {
        return ServerExportRepository.getServerPostResult(resId)
    }

    fun materialVideoMergeNeedPush(resId: MaterialVideoMergeResId): Observable<HttpResult<Any>> {
        return ServerExportRepository.materialVideoMergeNeedPush(resId)
    }

    /**
     * Uploads the single zip. Each emitted result stores its progress scaled by 0.98, so a
     * reported 100 becomes 98 and 100 is left for a successful post. Downstream operators then run
     * on io.
     */
    fun upload(zipFile: File): Observable<UploadResult> {
        KLog.i("ServerPostViewModel", "upload file ${zipFile.path}")
        return FileUploaderProvider.getUploader(listOf(FileExt(zipFile)))
            .upload()
            .doOnNext {
                uploadProgress = (it.getProgress() * 0.98).toInt()
                KLog.d("ServerPostViewModel", "upload progress:$uploadProgress")
            }
            .observeOn(Schedulers.io())
    }

    /**
     * Prepares dir on subscription, which is on io in post2Server, and emits the zip. Input that
     * is missing or is not a directory, or a missing server_config.json, ends in an error after a
     * failed zip report. The zip is written beside dir, not inside it, so it is not zipped into
     * itself.
     */
    private fun zipFile(dir: File, config: ClientConfig?): Single<File> {
        KLog.i("ServerPostViewModel", "zipFile " + dir.absolutePath)

        return Single.create(object : SingleOnSubscribe<File> {
            override fun subscribe(emitter: SingleEmitter<File>) {
                if (!dir.exists()) {
                    emitter.tryOnError(
                        NullPointerException(
                            "no exists file " + dir.absolutePath
                        )
                    )
                    reportZipFileStat("0", System.currentTimeMillis() - zipFileStartTime)
                    serverMakeMap["1"] = "0"
                    return
                }
                if (!dir.isDirectory) {
                    emitter.tryOnError(
                        NullPointerException(
                            "must be directory " + dir.absolutePath
                        )
                    )
                    reportZipFileStat("0", System.currentTimeMillis() - zipFileStartTime)
                    serverMakeMap["1"] = "0"
                    return
                }

                // Images inside dir are compressed in place before zipping, so the files on disk
                // change.
                filterImages(dir)

                // 压缩文件
                val parent = dir.parent
                val zipFile = File(parent, "upload.zip")
                // Any earlier upload.zip is removed so the new archive starts fresh.
                if (zipFile.exists()) {
                    zipFile.delete()
                }
                // Both JSON files are written into dir so they go into the archive;
                // client_config.json is written only when config is given.
                val json = JsonParser.toJson(material)
                makeJsonFile(dir, "server_config.json", json)
                config?.run {
                    val configJson = JsonParser.toJson(this)
                    makeJsonFile(dir, "client_config.json", configJson)
                }
                val serverConfig = File(dir, "server_config.json")
                // Confirms the write produced the file before zipping.
                if (!serverConfig.exists()) {
                    KLog.e("ServerPostViewModel", "server_config.json does not exists")
                    AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT)
                    emitter.tryOnError(
                        NullPointerException("server_config.json does not exists")
                    )
                    reportZipFileStat("0", System.currentTimeMillis() - zipFileStartTime)
                    serverMakeMap["1"] = "0"
                    return
                }

                val outFolder = zipFile.absolutePath
                val srcFolder = dir.absolutePath
                ZipUtil.zipFolder(srcFolder, outFolder)
                // The zip success event is not sent here; post2Server's first flatMap reports it
                // with the elapsed time.
                emitter.onSuccess(zipFile)
            }
        })
    }

    /**
     * Judges by file name only, through URLConnection's extension map, not by content; unknown
     * types count as non-image.
     */
    fun File.isImageFile(): Boolean {
        val contentType: String? =
            URLConnection.guessContentTypeFromName(absolutePath)
        return contentType?.contains("image") ?: false
    }

    /**
     * Walks dir recursively and recompresses each image larger than maxImageLength. The config
     * value is in kilobytes, so the default 500 gives 512000 bytes.
     */
    private fun filterImages(dir: File) {
        val files = dir.listFiles()
        for (f in files) {
            KLog.d("ServerPostViewModel", "--------" + f.name + " ------")
            if (f.isDirectory) {
                filterImages(f)
            } else if (f.isImageFile()) {
                compressImage(f, maxImageLength)
            }
        }
    }

    private fun compressImage(f: File, length: Long) {
        val oriFile = f
        if (!oriFile.exists()) {
            return
        }
        // Files at or under the limit are left untouched, e.g. a 400000-byte image with the
        // 512000-byte default.
        if (oriFile.length() <= length) {
            return
        }
        // The temp file is placed in the same directory with the original's suffix, and any old
        // one is replaced.
        val tempFile = File(oriFile.parent, "temp" + oriFile.getSuffix())
        if (tempFile.exists()) {
            tempFile.delete()
        }
        tempFile.createNewFile()
        val dstFileName = tempFile.absolutePath
        oriFile.compress(length, dstFileName)
        // An empty temp file means compression produced nothing, so the original is kept.
        if (tempFile.length() > 0) {
            tempFile.renameTo(oriFile)
        }
    }

    /**
     * Recreates the file so it holds only the new JSON.
     */
    private fun makeJsonFile(dir: File, fileName: String, json: String) {
        val jsonFile = File(dir, fileName)
        if (jsonFile.exists()) {
            jsonFile.delete()
        }
        jsonFile.createNewFile()
        FileUtil.writeStringToFile(json, jsonFile.absolutePath)
    }

    /**
     * Polls every 200 ms. maxProgress stops the posted value from going down: if upload reached 60
     * and then failed to -1, the ticker keeps posting 60. It stops itself once it posts 100.
     */
    private fun startProgressUpdate() {
        timerDisposable?.dispose()
        var maxProgress = 0
        timerDisposable = Observable.interval(200L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribe(Consumer { _ ->
                maxProgress = maxOf(maxProgress, getCombinedProgress())
                progressLiveData.postValue(maxProgress)
                if (maxProgress == 100) {
                    timerDisposable?.dispose()
                }
            }, ProgressErrorLogger)
    }

    /**
     * Ends the run only when no export is pending (-1) or the export finished (100). Otherwise the
     * ticker and chain keep running, and a later call must finish them.
     */
    private fun tryDisposeProgress() {
        KLog.i("ServerPostViewModel", "tryDisposeProgress exportProgress:$exportProgress")
        if (exportProgress == -1 || exportProgress == 100) {
            timerDisposable?.dispose()
            uploadDisposable?.dispose()
            postResult()
        }
    }

    /**
     * With no export in play, 0 means the post succeeded and 2 that it did not. With an export and
     * its param, 3 means both succeeded and 1 that the server side failed. param is a local copy
     * so the smart cast holds.
     */
    private fun postResult() {
        KLog.i("ServerPostViewModel", "postResult exportProgress:$exportProgress, uploadProgress:$uploadProgress")
        val param = exportParam
        when {
            exportProgress == -1 || param == null -> {
                if (uploadProgress != 100) {
                    resultLiveData.postValue(Result(2, exportParam))
                } else {
                    resultLiveData.postValue(Result(0, exportParam))
                }
            }
            uploadProgress != 100 -> {
                resultLiveData.postValue(Result(1, param))
            }
            else -> {
                resultLiveData.postValue(Result(3, param))
            }
        }
    }

    /**
     * Uses whichever side is present, and counts each as half when both are, e.g. export 60 and
     * upload 40 give 50. Both -1 gives -1.
     */
    private fun getCombinedProgress(): Int {
        val opProgress = exportProgress
        val upProgress = uploadProgress
        return when {
            opProgress == -1 -> upProgress.let { if (it == -1) -1 else it }
            upProgress == -1 -> opProgress
            else -> (opProgress * 0.5 + upProgress * 0.5).toInt()
        }
    }

    /**
     * Each report helper tags the material's biId and the forced flag under event 14301, with a
     * sub id for its stage.
     */
    private fun reportZipFile() {
        val property = Property()
        property.putString("key1", material?.biId)
        val isSoftSust = if (forceServerPost) "2" else "1"
        property.putString("key2", isSoftSust)
        HiidoReporter.report(
            "14301",
            "0002", property
        )
    }

    /**
     * flag is "1" for success and "0" for failure; time is in ms since zipFileStartTime.
     */
    private fun reportZipFileStat(flag: String, time: Long) {
        val property = Property()
        property.putString("key1", material?.biId)
        property.putString("key2", flag)
        property.putString("key3", time.toString())
        val isSoftSust = if (forceServerPost) "2" else "1"
        property.putString("key4", isSoftSust)
        HiidoReporter.report(
            "14301",
            "0003", property
        )
    }

    private fun reportUploadFile() {
        val property = Property()
        property.putString("key1", material?.biId)
        property.putString("key2", zipFileSize.toString())
        val isSoftSust = if (forceServerPost) "2" else "1"
        property.putString("key3", isSoftSust)
        HiidoReporter.report(
            "14301",
            "0004", property
        )
    }

    /**
     * Takes flag and time as in reportZipFileStat, plus zipFileSize.
     */
    private fun reportUploadFileStat(flag: String, time: Long) {
        val property = Property()
        property.putString("key1", material?.biId)
        property.putString("key2", flag)
        property.putString("key3", time.toString())
        property.putString("key4", zipFileSize.toString())
        val isSoftSust = if (forceServerPost) "2" else "1"
        property.putString("key5", isSoftSust)
        HiidoReporter.report(
            "14301",
            "0005", property
        )
    }

    private fun reportServerPost() {
        val property = Property()
        property.putString("key1", material?.biId)
        val isSoftSust = if (forceServerPost) "2" else "1"
        property.putString("key2", isSoftSust)
        HiidoReporter.report(
            "14301",
            "0006", property
        )
    }

    /**
     * Marks the end of the post stage, timed from postResourceStartTime.
     */
    private fun reportServerPostStat(flag: String, time: Long) {
        val property = Property()
        property.putString("key1", material?.biId)
        property.putString("key2", flag)
        property.putString("key3", time.toString())
        val isSoftSust = if (forceServerPost) "2" else "1"
        property.putString("key4", isSoftSust)
        HiidoReporter.report(
            "14301",
            "0007", property
        )
    }

    private fun reportServerCancel(localMakeFlag: String) {
        // Sent only once some stage was recorded. After the zip succeeded and the upload started,
        // the map holds "1" and "2", giving key3 "2" and key4 "-1".
        if (serverMakeMap.size > 0) {
            //取最后
            val serverMakeFlag = serverMakeMap.size.toString()
            val property = Property()
            property.putString("key1", material?.biId)
            property.putString("key2", localMakeFlag)
            property.putString("key3", serverMakeFlag)
            property.putString("key4", serverMakeMap[serverMakeFlag])
            val makeTime = System.currentTimeMillis() - serverPostStartTime
            property.putString("key5", makeTime.toString())
            HiidoReporter.report(
                "14301",
                "0008", property
            )
        }
    }

    /**
     * Nested, not inner, so it holds the view model explicitly; because it is inside the class, it
     * can call the private tryDisposeProgress.
     */
    class ExportSuccessTask(private val viewModel: ServerPostViewModel) : Runnable {
        override fun run() {
            KLog.i("ServerPostViewModel", "notifyExportSuccess tryDisposeProgress")
            viewModel.tryDisposeProgress()
        }
    }


    /**
     * Shared handler for the remote cancel result; it resets the resId whatever the outcome.
     */
    private object CancelResultLogger : Consumer<HttpResult<Any>> {
        override fun accept(t: HttpResult<Any>?) {
            onCancelResult(t)
        }

        fun onCancelResult(t: HttpResult<Any>?) {
            KLog.i(
                "ServerPostViewModel",
                "cancelMaterialVideoMerge result:" + t?.isSuccess() +
                        ",resId:" + ServerExportRepository.getResId()
            )
            ServerExportRepository.resetResId()
        }
    }

    /**
     * Supplying this error consumer keeps a ticker error away from RxJava's global error handler;
     * the ticker still ends.
     */
    private object ProgressErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            KLog.i("ServerPostViewModel", "startProgressUpdate error", t)
        }

    }
}
