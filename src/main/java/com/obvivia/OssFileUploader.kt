/*
 * Uploads a list of files to Alibaba Cloud OSS and reports progress through an RxJava Observable
 * of UploadResult. Subscribing to upload() stores the emitter and fetches an STS token, either
 * from a static cache keyed by the file paths or from OssUploadRepository. Each file is then
 * paired by index with an entry of the token's fileObjs, and one OSSClient is built. Each file
 * goes up as a plain put, or as a resumable part upload when part upload is on and the file is
 * over 512 KB. Per-file state lives in shared UploadInfo objects, which feed throttled overall
 * progress; the stream completes once every file has a requestId.
 */
package com.obvivia

import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.template.util.BasicConfig
import com.template.util.FileUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.UUID
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

/**
 * Each instance serves one upload run for a fixed, ordered file list; bUploadByParts picks the
 * network profile and allows resumable uploads for large files.
 */
class OssFileUploader(private val files: List<File>, private val bUploadByParts: Boolean) : IFileUploader {

    companion object {
        /**
         * Shared by every instance and keyed by the ordered list of absolute paths, so the same
         * files in a different order do not match; a hit skips the token request.
         */
        private val tokenMap = mutableMapOf<List<String>, OssTokenBean>()
    }

    /**
     * Holds the token fetch and every per-file upload subscription, so disposing the outer stream
     * cancels all in-flight OSS tasks through their doOnDispose.
     */
    private val disposable = CompositeDisposable()
    private var mTokenBean: OssTokenBean? = null
    /**
     * Time of the last progress emission, read and written on the main thread to throttle progress
     * to one event per 100 ms.
     */
    private var lastProgressTime = 0L
    /**
     * Set on each subscription to upload(); every token error, progress event, file error and the
     * final result goes through it.
     */
    private var mEmitter: ObservableEmitter<UploadResult>? = null
    /**
     * Bucket names come from the comma-separated config value; if reading it throws, the built-in
     * list is used. It only decides whether resumable uploads attach a SHA-1.
     */
    private val supportSha1Buckets = try {
        AppConfig.getString("support_sha1_bucket", "isoda-inner,isoda").split(",")
    } catch (e: Exception) {
        listOf("isoda-inner", "isoda")
    }
    private val uploadRandomId = UUID.randomUUID().toString()

    /**
     * Cold: no work starts until subscription. Disposing the returned stream disposes the
     * composite, and a disposed CompositeDisposable also disposes anything added to it later.
     */
    override fun upload(): Observable<UploadResult> {
        return Observable.create<UploadResult> {
            mEmitter = it
            fetchOssToken()
        }.doOnDispose {
            disposable.dispose()
        }
    }

    private fun fetchOssToken() {
        KLog.i("OssFileUploader", "fetchOssToken Begin! File: ${files.size}")

        // observeOn(io) keeps packageUploadData, client creation and the start of each upload,
        // including the MD5 hashing in performOssUpload, off the main thread.
        disposable.add(fetchTokenObs()
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe({
                mTokenBean = it
                KLog.i("OssFileUploader", "fetchOssToken Success!")

                // Only the paired UploadInfo list is used here; the 0% result it wraps is never
                // emitted.
                val uploadResult = packageUploadData(it)
                uploadFile(it, uploadResult.uploadInfos)
            }, {
                mEmitter?.onError(it)
                KLog.e("OssFileUploader", "fetchOssToken Error! ", it)
            })
        )
    }

    /**
     * A cached bean is reused as is; otherwise one token request covers files.size objects.
     */
    private fun fetchTokenObs(): Observable<OssTokenBean> {
        val uploadFilePaths = files.map { it.absolutePath }
        val bean = tokenMap[uploadFilePaths]
        if (bean != null) {
            return Observable.just(bean)
        }
        return OssUploadRepository().fetchUploadToken(files.size)
    }

    /**
     * Requires bean.fileObjs to have an entry for every file index. Each UploadInfo takes its url
     * and fileName from the entry at the same position as its file.
     */
    private fun packageUploadData(bean: OssTokenBean): UploadResult {
        val uploadInfos = ArrayList<UploadInfo>(files.size)
        files.forEachIndexed { index, file ->
            uploadInfos.add(
                UploadInfo(
                    file,
                    bean.fileObjs[index].url,
                    bean.fileObjs[index].fileName
                )
            )
        }
        return UploadResult(uploadInfos, 0, false)
    }

    /**
     * All files share one client. With part upload on, it gets the longer socket timeout and extra
     * retry of getBadNetworkConfig. Results are observed on the main thread, so the throttle and
     * completion check never run at the same time.
     */
    private fun uploadFile(bean: OssTokenBean, uploadInfos: List<UploadInfo>) {
        val client = if (isUploadByParts()) {
            createOSSClient(bean, getBadNetworkConfig())
        } else {
            createOSSClient(bean, getDefaultConfig())
        }
        uploadInfos.forEach { chunk ->
            disposable.add(
                getOssUploadObservable(chunk, client).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The throttle works across all files. With lastProgressTime starting at
                        // 0, the first event always passes; events at t=1000, 1050 and 1120 ms
                        // emit only at 1000 and 1120.
                        if (System.currentTimeMillis() - lastProgressTime > 100) {
                            mEmitter?.onNext(
                                UploadResult(
                                    uploadInfos,
                                    calcProgress(uploadInfos),
                                    false
                                )
                            )
                            lastProgressTime = System.currentTimeMillis()
                        }
                    }, { throwable ->
                        if (mEmitter != null && !mEmitter!!.isDisposed) {
                            val error = (throwable as? UploadException)
                                ?: UploadException(message = throwable.message)
                            mEmitter?.onError(error)
                        }
                    }, {
                        // Runs as each file completes, but only the completion that leaves every
                        // UploadInfo with a requestId sends 100% and completes. onComplete
                        // disposes the emitter, so the isDisposed check blocks a second final
                        // emission.
                        mEmitter?.run {
                            if (checkAllCompleted(uploadInfos) && !isDisposed) {
                                KLog.d("OssFileUploader", "post uploadFile complete")
                                onNext(UploadResult(uploadInfos, 100, true))
                                onComplete()
                            }
                        }
                    })
            )
        }
    }

    /**
     * requestId is set only in the success callbacks, so it marks a finished file. An empty list
     * counts as complete.
     */
    private fun checkAllCompleted(list: List<UploadInfo>) = list.all {
        it.requestId.isNotEmpty()
    }

    /**
     * Progress is weighted by bytes, not by file count: files of 1000 and 3000 bytes with 500 and
     * 1500 uploaded give 2000*100/4000 = 50. Empty or zero-length files total 0, which returns 0
     * instead of dividing by zero.
     */
    private fun calcProgress(list: List<UploadInfo>): Int {
        var progress: Long = 0
        var total: Long = 0
        list.forEach {
            progress += it.uploadedSize
            total += it.file.length()
        }
        return if (total == 0L) 0 else (progress * 100 / total).toInt()
    }

    /**
     * The threshold is 524288 bytes: a 600 KB file goes to performResumeUpload when part upload is
     * on, and a 300 KB file always uses a plain put.
     */
    private fun getOssUploadObservable(info: UploadInfo, client: OSSClient): Observable<UploadInfo> {
        return if (isUploadByParts() && isBigFile(info.file)) {
            performResumeUpload(info, client)
        } else {
            performOssUpload(info, client)
        }
    }

    private fun isUploadByParts(): Boolean {
        return bUploadByParts
    }

    private fun isBigFile(file: File): Boolean {
        return FileUtil.getFileSize(file) > 512 * 1024
    }

    /**
     * Emits the same UploadInfo at start, on each progress callback and on success, then
     * completes. task is captured so disposal can cancel the running request.
     */
    private fun performOssUpload(uploadInfo: UploadInfo, client: OSSClient): Observable<UploadInfo> {
        var task: OSSAsyncTask<*>? = null
        KLog.i("OssFileUploader", "performOssUpload Begin Upload ${uploadInfo.file} Url: ${uploadInfo.url}")
        return Observable.create<UploadInfo> { emitter ->
            emitter.onNext(uploadInfo)
            val put = PutObjectRequest(mTokenBean?.bucket, uploadInfo.objectKey, uploadInfo.file.absolutePath)
            put.progressCallback = OSSProgressCallback { _, currentSize, totalSize ->
                uploadInfo.uploadedSize = currentSize
                KLog.d("OssFileUploader", "performOssUpload Progress Upload ${uploadInfo.file.name} $currentSize / $totalSize")
                emitter.onNext(uploadInfo)
            }
            val meta = ObjectMetadata()
            meta.contentType = getMimeType(uploadInfo.file)
            // The Base64 MD5 of the whole file is computed synchronously before the request
            // starts, on the thread that subscribed (io here), and sent as Content-MD5.
            meta.contentMD5 = BinaryUtil.calculateBase64Md5(uploadInfo.file.absolutePath)
            // 864000 seconds is 10 days.
            meta.cacheControl = "max-age=864000"
            put.metadata = meta

            uploadInfo.startTime = System.currentTimeMillis()
            task = client.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                    KLog.i("OssFileUploader", "performOssUpload Success ${uploadInfo.file} Url: ${uploadInfo.url}")
                    // Forcing uploadedSize to the full length makes this file count as 100% in
                    // calcProgress even if the last progress callback reported less.
                    uploadInfo.uploadedSize = uploadInfo.file.length()
                    uploadInfo.markCompleted()
                    uploadInfo.requestId = result.requestId
                    uploadInfo.endTime = System.currentTimeMillis()
                    emitter.onNext(uploadInfo)
                    emitter.onComplete()
                }

                override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                    KLog.i("OssFileUploader", "performOssUpload Error ${uploadInfo.file} $clientExcepion $serviceException")
                    // Failures after disposal are dropped, because calling onError on a disposed
                    // emitter would send the error to RxJavaPlugins.onError instead.
                    if (emitter.isDisposed) {
                        return
                    }
                    when {
                        clientExcepion != null -> {
                            if (clientExcepion.cause is SocketTimeoutException) {
                                emitter.onError(UploadException(-402, meta.contentType, clientExcepion.message))
                            } else {
                                emitter.onError(UploadException(-400, meta.contentType, clientExcepion.message))
                            }
                        }
                        serviceException != null -> {
                            emitter.onError(UploadException(-500, meta.contentType, serviceException.message))
                        }
                        else -> {
                            emitter.onError(UploadException(-200, message = "upload failed!"))
                        }
                    }
                }
            })
        }.doOnDispose {
            // task is still null if disposal happens before the create block has run.
            task?.cancel()
            KLog.i("OssFileUploader", "Had Been Disposed")
        }
    }

    /**
     * Uploads in 256 KB parts, one after another, saving progress records in the resume directory.
     * For example, a 1 MB file takes 4 parts.
     */
    private fun performResumeUpload(uploadInfo: UploadInfo, client: OSSClient): Observable<UploadInfo> {
        var task: OSSAsyncTask<*>? = null
        KLog.i("OssFileUploader", "performResumeUpload Begin Upload ${uploadInfo.file} Url: ${uploadInfo.url}")
        return Observable.create<UploadInfo> { emitter ->
            emitter.onNext(uploadInfo)
            val resumeDir = getResumeDir()
            if (resumeDir == null) {
                // -401 means no resume directory could be found or created, so no request is sent.
                emitter.onError(UploadException(-401))
                return@create
            }
            val put = ResumableUploadRequest(mTokenBean?.bucket, uploadInfo.objectKey, uploadInfo.file.absolutePath, resumeDir.absolutePath)
            val meta = ObjectMetadata()
            meta.contentType = getMimeType(uploadInfo.file)
            meta.cacheControl = "max-age=864000"
            put.metadata = meta
            // contains is false for a null bucket, so the SHA-1 is computed only for configured
            // buckets.
            if (supportSha1Buckets.contains(mTokenBean?.bucket)) {
                put.metadata.setSHA1(BinaryUtil.fileToSHA1(uploadInfo.file.absolutePath))
            }
            // Uploaded parts are kept when the task is cancelled by disposal, so a later request
            // with the same record directory can continue from them.
            put.setDeleteUploadOnCancelling(false)
            put.partSize = 256 * 1024L
            put.progressCallback = OSSProgressCallback<ResumableUploadRequest> { _, currentSize, totalSize ->
                uploadInfo.uploadedSize = currentSize
                KLog.d("OssFileUploader", "performResumeUpload Progress Upload ${uploadInfo.file.name} $currentSize / $totalSize")
                emitter.onNext(uploadInfo)
            }
            uploadInfo.startTime = System.currentTimeMillis()
            task = client.asyncSequenceUpload(put, object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                override fun onSuccess(request: ResumableUploadRequest, result: ResumableUploadResult) {
                    KLog.i("OssFileUploader", "performResumeUpload Success ${uploadInfo.file} Url: ${uploadInfo.url}")
                    uploadInfo.uploadedSize = uploadInfo.file.length()
                    uploadInfo.markCompleted()
                    uploadInfo.requestId = result.requestId
                    uploadInfo.endTime = System.currentTimeMillis()
                    emitter.onNext(uploadInfo)
                    emitter.onComplete()
                }

                override fun onFailure(request: ResumableUploadRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                    KLog.i("OssFileUploader", "performResumeUpload Error ${uploadInfo.file} $clientExcepion $serviceException")
                    if (emitter.isDisposed) {
                        return
                    }
                    when {
                        clientExcepion != null -> {
                            emitter.onError(UploadException(-400, meta.contentType, clientExcepion.message))
                        }
                        serviceException != null -> {
                            if (serviceException.statusCode == 400) {
                                emitter.onError(UploadException(-501, meta.contentType, serviceException.message))
                            } else {
                                emitter.onError(UploadException(-500, meta.contentType, serviceException.message))
                            }
                        }
                        else -> {
                            emitter.onError(UploadException(-200, message = "upload failed!"))
                        }
                    }
                }
            })
        }.doOnDispose {
            task?.cancel()
            KLog.i("OssFileUploader", "Had Been Disposed")
        }
    }

    /**
     * Prefers the external app files directory and falls back to filesDir/oss_record. Any
     * exception, including the !! failing when both are null, returns null, which
     * performResumeUpload reports as -401.
     */
    private fun getResumeDir(): File? {
        return try {
            var resumeRecordDir = BasicConfig.getInstance().appContext.getExternalFilesDir("oss_record")
            if (resumeRecordDir == null) {
                resumeRecordDir = BasicConfig.getInstance().appContext.filesDir?.run { File(this, "oss_record") }
            }
            resumeRecordDir!!.apply { if (!exists()) mkdirs() }
            KLog.d("OssFileUploader", "resume upload dir ==${resumeRecordDir.path}")
            resumeRecordDir
        } catch (e: Exception) {
            null
        }
    }

    /**
     * First asks MimeTypeMap for the extension. If that is empty, it uses the text after the last
     * dot in the path. An unknown or missing extension ends up as application/octet-stream.
     */
    private fun getMimeType(file: File): String {
        var type = ""
        val sefExtend: String?
        val extension = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        if (!TextUtils.isEmpty(extension)) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
        } else {
            val filePath = file.absolutePath
            val lastPointIndex = filePath.lastIndexOf('.')
            // The last dot may sit in a directory name, for example /a.b/file. The text after it
            // then has no MIME mapping and falls through to the octet-stream default.
            if (lastPointIndex >= 0) {
                sefExtend = filePath.substring(lastPointIndex + 1)
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(sefExtend) ?: ""
                KLog.i("OssFileUploader", "sefExtend=== $sefExtend ")
            }
        }
        if (TextUtils.isEmpty(type)) {
            type = "application/octet-stream"
        }
        KLog.i("OssFileUploader", "GetMimeType File:${file.name} -> $type")
        return type
    }

    /**
     * The client signs requests with the token's temporary STS credentials and targets the
     * endpoint the token supplies.
     */
    private fun createOSSClient(bean: OssTokenBean, configuration: ClientConfiguration): OSSClient {
        val credentialProvider = OSSStsTokenCredentialProvider(
            bean.accessKeyId, bean.accessKeySecret, bean.securityToken
        )
        return OSSClient(
            BasicConfig.getInstance().appContext, bean.endpoint, credentialProvider, configuration
        )
    }

    /**
     * Used for plain puts. Debuggable builds also turn on the OSS SDK's own logging, which applies
     * process-wide.
     */
    private fun getDefaultConfig(): ClientConfiguration {
        val conf = ClientConfiguration()
        conf.connectionTimeout = 12 * 1000 // 连接超时时间
        conf.socketTimeout = 8 * 1000 // socket超时时间
        conf.maxConcurrentRequest = 2 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        if (BasicConfig.getInstance().isDebuggable) {
            OSSLog.enableLog()
        }
        return conf
    }

    /**
     * Compared with getDefaultConfig, only the socket timeout (20 s against 8 s) and the retry
     * count (3 against 2) differ.
     */
    private fun getBadNetworkConfig(): ClientConfiguration {
        val conf = ClientConfiguration()
        conf.connectionTimeout = 12 * 1000
        conf.socketTimeout = 20 * 1000
        conf.maxConcurrentRequest = 2
        conf.maxErrorRetry = 3
        if (BasicConfig.getInstance().isDebuggable) {
            OSSLog.enableLog()
        }
        return conf
    }
}
