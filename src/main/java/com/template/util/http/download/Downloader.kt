/*
 * Downloads one URL into a file for an RxJava Observable and reports progress and the result as
 * FileInfo values through the emitter. download() makes one blocking OkHttp call and writes into a
 * sibling "_tmp" file, which a later attempt resumes with a Range header; on success the temp file
 * is renamed onto the target path. If the target already exists and its MD5 matches a hash header
 * from the server, it is reported as done without copying. Failures go through processException,
 * which may retry by calling download() again. Disposing the emitter or calling cancelInside()
 * cancels the in-flight call.
 */
package com.template.util.http.download

import android.text.TextUtils
import com.template.util.FileUtil
import com.template.util.MD5Utils
import com.template.util.http.OkhttpClientMgr
import com.template.util.log.MLog
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Cancellable
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.Okio
import okio.Source
import tv.athena.klog.api.KLog

class Downloader(val url: String, savePath: String, private val mEmitter: ObservableEmitter<FileInfo>, var priority : Int) :
    Comparable<Downloader> {

    companion object {
        private var TAG = "Downloader"

        /**
         * Shared by every instance and incremented atomically, so serial numbers are unique across
         * threads and rise in creation order, starting at 1.
         */
        private val DOWNLOADER_SERIAL_INCREMENT = AtomicInteger()

        private const val HTTP_CODE_PARTIAL = 206
        private const val HTTP_CODE_OK = 200
        private const val HTTP_CODE_RANGE_INVALID = 416
    }

    private var mCurrentRetryCount = 0
    /**
     * Two retries allow three attempts in all, each with a longer timeout from getTimeout().
     */
    private val mMaxRetryCount = 2

    val saveFile = File(savePath)

    private val mTmpSaveFile: File

    private var mIsCompleted = false
    private val mCurDownloadSerialNo = DOWNLOADER_SERIAL_INCREMENT.incrementAndGet()

    private var mCall: Call? = null

    var cancelInside = false


    init {
        val saveDir = saveFile.parentFile

        if (!saveDir.exists()) {
            saveDir.mkdirs()
        }

        // The partial download lives next to the target, so the final renameTo stays within one
        // directory.
        mTmpSaveFile = File(saveDir, saveFile.name + "_tmp")

        // Runs when the subscriber disposes, and also when onComplete disposes the emitter.
        // mIsCompleted keeps a finished download from cancelling its call. A cancelled call makes
        // execute or the stream read throw, and processException then stays silent.
        mEmitter.setCancellable(object : Cancellable {
            override fun cancel() {
                if (!mIsCompleted) {
                    mCall?.cancel()
                }
                MLog.info(
                    TAG,
                    "Emitter Canceled? ${mEmitter.isDisposed}" + " Completed? $mIsCompleted"
                )
            }
        })

        MLog.info(
            TAG,
            "Add Downloader SerialNo %s url %s , File: %s ",
            mCurDownloadSerialNo,
            url,
            saveFile.name
        )
    }

    fun cancelInside() {
        // The flag is set before the call is cancelled, so the failure this causes is treated as
        // an inside cancel rather than retried or emitted as an error.
        cancelInside = true
        mCall?.cancel()
        MLog.info(TAG, "Downloader Canceled Inside SerialNo $mCurDownloadSerialNo")
    }

    fun isCanceled() = mEmitter.isDisposed || cancelInside

    fun download() {
        if (isCanceled()) {
            return
        }

        val startTime = System.currentTimeMillis()
        var fileSize = 0L

        // A zero-progress value with no file signals to the subscriber that an attempt has
        // started; a retry emits it again.
        mEmitter.onNext(FileInfo(null, 0, false, url))
        val timeout: Long = getTimeout()
        val okHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(5).newBuilder()
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .build()
            .newCall(buildRequest(mTmpSaveFile, url))

        mCall = okHttpClient

        var response: Response? = null
        try {
            // Blocks the calling thread until headers arrive or the timeout passes.
            response = mCall!!.execute()
            KLog.d(
                TAG,
                "Download response Code:${response.code()}, url:$url, response spent time millisecond:${System.currentTimeMillis() - startTime}"
            )
            checkDownloadCanceled()

            if (!response.isSuccessful) {
                KLog.e(TAG, "response.code = ${response.code()}")
                if (response.code() == 416) {
                    // A 416 means the Range taken from the temp file is not satisfiable. Deleting
                    // the temp file makes the next attempt send no Range and start from byte 0.
                    mTmpSaveFile.delete()
                }
                throw DownloadException.httpCodeException(response.code())
            }

            // The response headers decide whether the existing target can be kept, so this check
            // comes after the request rather than before it.
            if (checkDownloadedFileValid(response)) {
                MLog.info(TAG, "Downloaded File existed, dont need re download")
                mEmitter.onNext(FileInfo(saveFile, 100, true, url))
                mEmitter.onComplete()
            } else {
                fileSize = getTotalSize(response!!)
                checkFileSizeValid(response, fileSize)
                copyStream(mEmitter, response, fileSize)
                notifyDownloadResult(mEmitter, fileSize, url)
            }

            val cost = System.currentTimeMillis() - startTime
            MLog.info(
                TAG,
                "Download Success url:${url}" + ", fileSize:$fileSize, " + "Total time:$cost, speed:${fileSize / cost} kb/s"
            )
        } catch (e: Throwable) {
            // A retry runs inside this catch, so this attempt's response body is only closed by
            // the finally after the nested attempt returns.
            processException(e, startTime)
        } finally {
            FileUtil.safeClose(response?.body())
        }
    }

    private fun processException(e: Throwable, startTime: Long) {
        KLog.e(TAG, "Download Error? SerialNo:$mCurDownloadSerialNo $e")
        val downloadException = DownloadException.transformException(e)

        // When cancelled from either side, no error is emitted, so a disposed subscriber never
        // receives onError.
        if (mEmitter.isDisposed) {
            MLog.info(TAG, "Download url:${url} Canceled, Skip throw Exception")
            DownloadException.cancelException()
        } else if (cancelInside) {
            DownloadException.cancelInsideException()
            MLog.info(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
        } else if (downloadException.needRetry() && mCurrentRetryCount < mMaxRetryCount) {
            MLog.info(TAG, "Download Error url:${url}" + ", Error: ${e.message}" + ", mCurrentRetryCount" +
                    mCurrentRetryCount)
            mCurrentRetryCount++
            download()
        } else {
            KLog.e(TAG, "Download failed url:${url}" + ", , Error:${e.message}")
            if (!isCanceled()) {
                mEmitter.onError(downloadException)
            }
        }
    }

    private fun checkDownloadedFileValid(response: Response): Boolean {
        if (!saveFile.exists()) {
            return false
        }

        // The remote hash is Base64 and is compared case-sensitively with the Base64 MD5 of the
        // local file.
        var remoteFileHash = response.header("content-md5", "")

        if (TextUtils.isEmpty(remoteFileHash)) {
            //google storage
            remoteFileHash = obtainGoogleFileMD5Base64Hash(response)
        }

        if (!TextUtils.isEmpty(remoteFileHash)) {
            return remoteFileHash.equals(MD5Utils.getFileMD5Base64String(saveFile), false)
        } else {
            // fall back to comparing the ETag with the local file's MD5
            var eTag = response.header("etag", "")

            if (!TextUtils.isEmpty(eTag)) {
                val saveFileMD5 = MD5Utils.getFileMD5String(saveFile)

                return if (eTag.equals(saveFileMD5, true)) {
                    true
                } else {
                    // An ETag may be sent quoted, for example "\"9e10...\"", so the hex MD5 is
                    // also tried inside quotes, ignoring case.
                    eTag.equals("\"${saveFileMD5}\"", true)
                }
            }
        }

        return false
    }

    private fun obtainGoogleFileMD5Base64Hash(response: Response): String {
        val googleFileHash = response.header("x-goog-hash", "")!!

        if (googleFileHash.isEmpty()) {
            return ""
        }

        // The header holds comma-separated entries such as crc32c and md5. Each entry is split on
        // "=", and the piece after "md5" is returned only when the split gives more than two
        // pieces.
        googleFileHash.trim().split(",").forEach {
            val md5Hash = it.trim().split("=")

            if (md5Hash.size > 2 && md5Hash[0] == "md5") {
                return md5Hash[1]
            }
        }

        return ""
    }

    private fun getTimeout(): Long {
        // Gives 10, 15 and 20 seconds for retry counts 0, 1 and 2.
        return 10L + mCurrentRetryCount * 5
    }

    private fun checkFileSizeValid(response: Response, fileSize: Long) {
        if (response.code() != HTTP_CODE_PARTIAL) {
            return
        }

        // For 206, the bytes still to come plus the bytes already on disk must equal the total.
        // For example, a 400-byte temp file with Content-Range "bytes 400-999/1000" and a 600-byte
        // body gives 1000, which matches.
        val curFileSize = (response.body()?.contentLength() ?: 0L) + mTmpSaveFile.length()

        if (fileSize != curFileSize) {
            KLog.e(
                TAG, "checkFileSizeValid URL: mUrl Response Size Error!" + " url:${url}" +
                        " fileSize: $fileSize"
            )
            mTmpSaveFile.delete()
            response.body()?.close()
            throw DownloadException.responseSizeInvalid("checkFileSizeValid File Size Invalid! url:$url File:${mTmpSaveFile.name}")
        }
    }

    private fun checkDownloadCanceled() {
        if (mEmitter.isDisposed) {
            MLog.info(TAG, "Download url:$url Canceled, Skip throw Exception")
            throw DownloadException.cancelException()
        }

        if (cancelInside) {
            MLog.info(TAG, "Download url:$url Canceled Inside, Skip throw Exception")
            throw DownloadException.cancelInsideException()
        }
    }

    private fun notifyDownloadResult(emitter: ObservableEmitter<FileInfo>, fileSize: Long, remoteUrl: String) {
        if (emitter.isDisposed) {
            MLog.info(TAG, "Had been Cancel! Skip notify Result!")
            return
        }

        // A size of -1 means the total is unknown and skips the length check. A mismatch is
        // emitted directly and is not retried.
        if (fileSize != -1L && mTmpSaveFile.length() != fileSize) {
            emitter.onError(IOException("Something Error?? File Not Completed?"))
        } else {
            if (saveFile.exists()) {
                // renameTo may fail when the target exists on some file systems, so the old file
                // is removed first.
                saveFile.delete()
            }

            val isSuccess = mTmpSaveFile.renameTo(saveFile)

            if (isSuccess) {
                emitter.onNext(FileInfo(saveFile, 100, true, remoteUrl))
                // Set before onComplete, because onComplete disposes the emitter and runs the
                // cancellable, which must then skip cancelling the call.
                mIsCompleted = true
                emitter.onComplete()
            } else {
                emitter.onError(IOException("Rename Failed!:${saveFile.name}"))
            }
        }
    }

    private fun copyStream(emitter: ObservableEmitter<FileInfo>, response: Response, fileSize: Long) {
        var sink: BufferedSink? = null
        var source: com.template.util.http.download.ProgressSource? = null
        try {
            // a partial response continues the existing temp file
            val out = if (response.code() == HTTP_CODE_PARTIAL) {
                // A 206 continues the bytes already saved. Any other code, including a 200 from a
                // server that ignored the Range, rewrites the temp file from the start.
                Okio.appendingSink(mTmpSaveFile)
            } else {
                Okio.sink(mTmpSaveFile)
            }
            val bufferedSink = Okio.buffer(out)
            sink = bufferedSink
            // This is read after the sink is opened. A non-appending sink has already truncated
            // the file, so a 200 starts progress at 0, while a 206 starts it at the bytes already
            // saved.
            val downloadedFileSize = mTmpSaveFile.length()
            var inputStream: Source =
                response.body()!!.source()
            source = com.template.util.http.download.ProgressSource(
                emitter,
                downloadedFileSize,
                fileSize,
                inputStream
            )

            bufferedSink.writeAll(source)
            bufferedSink.flush()
        } finally {
            sink?.close()
            source?.close()
            response.close()
        }
    }

    private fun getTotalSize(response: Response): Long {
        var fileSize = -1L

        when (response.code()) {
            HTTP_CODE_PARTIAL -> fileSize = parseContentRange(response)

            // This can be -1 when the server sends no Content-Length.
            HTTP_CODE_OK -> fileSize = response.body()!!.contentLength()
        }

        return fileSize
    }

    private fun parseContentRange(response: Response): Long {
        val contentRange = response.header("Content-Range")
        var totalSizeStr: String? = null

        try {
            if (contentRange != null) {
                // Takes the text after "/", for example 1000 from "bytes 400-999/1000". An unknown
                // total "*" or a missing "/" makes toLong throw, and -1 is returned.
                totalSizeStr = contentRange.substring(contentRange.indexOf("/") + 1)
            }

            if (totalSizeStr != null) {
                return totalSizeStr.toLong()
            }
        } catch (ignorE: Exception) {
        }

        return -1L
    }

    private fun buildRequest(file: java.io.File, url: String): Request {
        var request: Request.Builder = Request.Builder()
            .url(url)

        if (file.exists() && file.length() > 0) {
            // A 400-byte temp file gives "bytes=400-", asking for everything from offset 400.
            val range = String.format("bytes=%s-", file.length())
            request.addHeader("Range", range)
            MLog.info(
                TAG,
                "URL: %s Save File Exist: Range: %s",
                url,
                file.length()
            )
            // Forces a network request so a cached full response cannot answer the ranged request.
            request.cacheControl(okhttp3.CacheControl.FORCE_NETWORK)
        }

        return request.build()
    }

    /**
     * Orders by priority; with equal priority the downloader with the smaller serial number ranks higher.
     *
     * @return = 0 means both have the same priority and serial number
     *          < 0 means this downloader ranks lower
     *          > 0 means this downloader ranks higher
     */
    override fun compareTo(other: Downloader): Int {
        return if (priority == other.priority) {
            // For example, with equal priority, serial 3 against serial 5 gives 5 - 3 = 2, so the
            // older downloader compares greater.
            other.mCurDownloadSerialNo - mCurDownloadSerialNo
        } else {
            // A higher priority value compares greater.
            priority - other.priority
        }
    }

    override fun toString(): String {
        return "Downloader: SerialNo:$mCurDownloadSerialNo Priority:$priority" + " Url:$url SavePath:$saveFile"
    }
}
