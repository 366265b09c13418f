/*
 * Runs file downloads through the HTTP service obtained from Axis, letting at most five requests
 * run at once and parking the rest in three waiting lists chosen by the task's priority.
 * startDownLoad either queues a task or starts a fresh or resumed download. Each started request
 * is kept in requestQueue under its URL, and every failure, cancellation seen by a read loop, or
 * success calls startNextTask, which frees the slot and starts the next waiting task. Bytes go to
 * a "<fileName>.tmp" file in the target directory that is renamed to the final name on success,
 * while progress, errors and success are reported to the TransferCallback by URL.
 */
package tv.athena.filetransfer.impl.download

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.RandomAccessFile
import tv.athena.core.axis.Axis
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.PriorityConfig
import tv.athena.filetransfer.impl.api.FileTransferApi
import tv.athena.filetransfer.impl.api.TransferCallback
import tv.athena.filetransfer.impl.model.FileTransferTask
import tv.athena.filetransfer.impl.util.HiidoReport
import tv.athena.filetransfer.impl.util.HttpUtil
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.klog.api.KLog

class DownloadRequestManager(var callback: TransferCallback) {
    /*
    *   等待队列
    * */
    private val waitingQueue = mutableListOf<FileTransferTask>()
    /**
     * Active requests keyed by URL; its size is what startDownLoad compares against the limit of
     * five. Entries leave through startNextTask or cancelTask, and a second task with the same URL
     * replaces the earlier entry.
     */
    private val requestQueue = mutableMapOf<String, IRequest<InputStream>>()
    /*
    *   等待队列: 高优先级
    * */
    private val waitingQueueHighPri = mutableListOf<FileTransferTask>()
    /*
    *   等待队列: 优先级
    * */
    private val waitingQueuePriority = mutableListOf<FileTransferTask>()

    companion object {
        private var TAG = "DownloadRequestManager"
        // Chunk size for every read; it matches the 2 * 1024 buffer allocated in downloadRequest.
        private const val BUFFER_SIZE = 2048
    }

    /**
     * Returns false only for a null task or one without downloadInfo; a task that is merely queued
     * also returns true. isContinuing must be non-null, otherwise the !! below throws.
     */
    fun startDownLoad(task: FileTransferTask?): Boolean {
        if (task == null) {
            return false
        }

        //等待队列-开始
        //Waiting queue- start
        val info = task.downloadInfo ?: return false

        val downMapSize = requestQueue.size
        // Example: with five requests running, a task whose priority equals PriorityConfig.high()
        // is appended to waitingQueueHighPri and waits there until startNextTask picks it.
        if (downMapSize >= 5) {
            // 大于最大下载任务数
            val priority = task.downloadInfo?.priority
            if (priority == PriorityConfig.high()) {
                waitingQueueHighPri.add(task)
            } else if (priority == PriorityConfig.low()) {
                waitingQueuePriority.add(task)
            } else {
                waitingQueue.add(task)
            }
            return true
        }
        //等待队列-结束

        KLog.d(TAG, "start task ====== ")
        if (!info.isContinuing!!) {
            KLog.d(TAG, "start download--------${task.downloadInfo?.isContinuing}")
            downloadRequest(info)
        } else {
            downloadContinueRequest(info)
        }

        return true
    }

    /*
    *   下载任务结束时，开始下一个下载任务。
    *   When a download task ends, the next download task begins.
    * */
    private fun startNextTask(url: String) {
        // Removing first frees the slot, so the startDownLoad call below finds fewer than five
        // requests unless others were started in between.
        requestQueue.remove(url)
        try {
            // Lists are drained in this order: high priority, then the list filled by
            // PriorityConfig.low(), then the default list. When all are empty, removeAt(0) throws
            // and the catch only logs it.
            if (waitingQueueHighPri.size > 0) {
                startDownLoad(waitingQueueHighPri.removeAt(0))
            } else if (waitingQueuePriority.size > 0) {
                startDownLoad(waitingQueuePriority.removeAt(0))
            } else {
                startDownLoad(waitingQueue.removeAt(0))
            }
        } catch (e: Throwable) {
            KLog.e(TAG, e.message ?: "")
        }
    }

    /**
     * Cancels and forgets the request stored under the task's URL, and returns true for any
     * non-null task even if nothing was running. It does not start the next task; a read loop that
     * sees isCanceled() does that.
     */
    fun cancelTask(task: FileTransferTask?): Boolean {
        if (task != null) {
            val request = requestQueue[task.url]
            request?.cancel()
            requestQueue.remove(task.url)
            return true
        }
        return false
    }

    fun deleteTempFile(filePath: String?, filename: String?) {
        // Builds the same "<dir>/<name>.tmp" path that both download methods write to.
        val tempfilepath = filePath + File.separator + filename
        val tempFile = File("$tempfilepath.tmp")
        if (tempFile.exists() && tempFile.isFile) {
            tempFile.delete()
        }
    }

    /**
     * Fresh download: writes the temp file from offset zero, discarding any earlier partial data.
     */
    private fun downloadRequest(info: DownloadInfo) {
        KLog.i(TAG, "start download")
        val url = info.url
        val filePath = info.filePath

        val dir = File(filePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val finalPath = filePath + File.separator + info.fileName
        val tmpFile = File("$finalPath.tmp")

        //  report
        HiidoReport.reportStartTask(true)

        val httpService = Axis.getService(IHttpService::class.java)
        val fileTransferApi = httpService?.create(FileTransferApi::class.java)
        // If the service or the API is unavailable, nothing is enqueued or stored and no callback
        // fires.
        fileTransferApi?.downloadFile(url)?.also {
            KLog.d(TAG, "-------> HeaderUrl:${it.getUrl()}")
            it.enqueue(object : ICallback<InputStream> {
                override fun onFailure(request: IRequest<InputStream>, e: Throwable?) {
                    val message = e?.message ?: "网络联接失败！"
                    callback.onError(url, message)
                    startNextTask(url)

                    //  report
                    HiidoReport.reportTaskFai(true)
                }

                override fun onResponse(response: IResponse<InputStream>) {
                    var inputStream: InputStream? = null
                    var bos: BufferedOutputStream? = null
                    try {
                        KLog.e("Download:", "code:${response.statusCode}")
                        // Rejected status codes end the task before any file is opened, so an
                        // existing temp file is left untouched.
                        if (!HttpUtil.INSTANCE.checkStatusCode(response.statusCode)) {
                            callback.onError(url, "网络情况异常，http Status Code:${response.statusCode}")
                            startNextTask(url)
                            return
                        }
                        val byteArray = ByteArray(2 * 1024)
                        val contentLength = response.getHeader("content-length")?.toLong()
                        inputStream = response.result
                        bos = BufferedOutputStream(FileOutputStream(tmpFile))
                        var totalLength: Long = 0
                        var byteLength = 0
                        // read returns -1 at end of stream; the also stores each count in
                        // byteLength so the body writes only the bytes just read.
                        while (inputStream?.read(byteArray, 0, BUFFER_SIZE)
                                .also { if (it != null) byteLength = it } != -1) {
                            // Here it is the enqueued request from the enclosing also, not the
                            // read count. Returning inside try still runs finally, so both streams
                            // close and the temp file is not renamed.
                            if (it.isCanceled()) {
                                startNextTask(url)
                                return
                            }
                            bos.write(byteArray, 0, byteLength)
                            totalLength += byteLength
                            // Progress is a whole percent: 1024 of 4096 bytes gives 1024 * 100 /
                            // 4096 = 25. It is skipped when the server sent no length or a zero
                            // length.
                            if (contentLength != null && contentLength != 0L) {
                                callback.onProgress(url, ((totalLength * 100) / contentLength).toInt())
                            }
                        }
                    } catch (e: Throwable) {
                        val message = e.message
                        callback.onError(url, message ?: "")
                        startNextTask(url)
                        return
                    } finally {
                        inputStream?.close()
                        bos?.close()
                    }
                    // Reached only after the whole stream was written without error or
                    // cancellation.
                    tmpFile.renameTo(File(finalPath))
                    callback.onSuccess(url, finalPath)
                    startNextTask(url)

                    //  report
                    HiidoReport.reportTaskSuc(true)
                }
            })
            // Stored after enqueue under the URL, where startNextTask and cancelTask look it up.
            requestQueue[url] = it
        }
    }

    /**
     * Resumed download: asks the server only for the bytes after those already in the temp file
     * and appends them to it.
     */
    private fun downloadContinueRequest(info: DownloadInfo) {
        KLog.i(TAG, "start continue  download")
        val url = info.url
        val filePath = info.filePath

        val dir = File(filePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        var downloadLength = 0L
        val finalPath = filePath + File.separator + info.fileName
        var tempFile = File("$finalPath.tmp")

        // Without a temp file the offset stays 0 and the whole file is requested.
        if (tempFile.exists()) {
            //文件的字节数
            downloadLength = tempFile.length()
            KLog.i(TAG, "downloadLength:$downloadLength")
        }

        KLog.d(TAG, "downlaod:$url")
        val httpService = Axis.getService(IHttpService::class.java)
        val fileTransferApi = httpService?.create(FileTransferApi::class.java)
        // "bytes=N-" is the HTTP range form for everything from offset N to the end; with 3000
        // bytes on disk it reads bytes=3000-.
        fileTransferApi?.downloadContinueFile(url, "bytes=$downloadLength-")?.also {
            var randomAccessFile: RandomAccessFile? = null
            it.enqueue(object : ICallback<InputStream> {
                override fun onFailure(request: IRequest<InputStream>, e: Throwable?) {
                    val message = e?.message ?: "网络链接失败！"
                    callback.onError(url, message)
                    startNextTask(url)
                }

                override fun onResponse(response: IResponse<InputStream>) {
                    //  loginfo response
                    KLog.i(TAG, "网络情况异常，http Status Code:${response.statusCode}")
                    if (!HttpUtil.INSTANCE.checkStatusCode(response.statusCode)) {
                        callback.onError(url, "网络情况异常，http Status Code:${response.statusCode}")
                        startNextTask(url)
                        return
                    }

                    //文件的总大小
                    // File total size
                    val contentLength = response.getHeader("content-length")?.toLong()
                    // The Content-Length of a ranged reply counts only the remaining bytes, so the
                    // length already on disk is added: 3000 kept plus 7000 remaining gives 10000.
                    val totalSize = downloadLength + (contentLength ?: 0L)
                    KLog.i(TAG, "totalSize:$totalSize")
                    // Zero means nothing on disk and either no length or a zero length from the
                    // server.
                    if (totalSize == 0L) {
                        callback.onError(url, "下载文件大小异常")
                        startNextTask(url)
                        return
                    }

                    //判断是否下载完成
                    // Determine if the download is complete
                    if (contentLength != null && totalSize == downloadLength) {
                        tempFile.renameTo(File(finalPath))
                        callback.onSuccess(url, finalPath)
                        startNextTask(url)
                        return
                    } else if (totalSize < downloadLength) {
                        // Temp file is larger than the expected total size
                        tempFile.delete()
                        // Reached only when contentLength is negative, since downloadLength is
                        // never negative; randomAccessFile stays null in this branch, so the loop
                        // below reads the stream without writing it.
                        tempFile = File("$finalPath.tmp")
                    } else {
                        // "rwd" mode writes each change to storage synchronously and creates the
                        // file if absent; seek places new bytes right after the ones already kept.
                        randomAccessFile = RandomAccessFile(tempFile, "rwd")
                        randomAccessFile?.seek(downloadLength)
                    }
                    val inputStream = response.result
                    val byteArray = ByteArray(BUFFER_SIZE)
                    var byteLength = 0
                    //累计总共下载的数据量
                    // Cumulative total amount of data downloaded
                    var progress = downloadLength
                    try {
                        while (inputStream?.read(byteArray, 0, BUFFER_SIZE)
                                .also { if (it != null) byteLength = it } != -1) {

                            // As in downloadRequest, it is the request here; the early return
                            // still runs finally, closing the stream and the file.
                            if (it.isCanceled()) {
                                //  取消了该请求，后面的数据不处理
                                startNextTask(url)
                                return
                            }

                            randomAccessFile?.write(byteArray, 0, byteLength)
                            progress += byteLength
                            if (contentLength != null && totalSize != 0L) {
                                KLog.i(TAG, "progress:$progress   totalSize:$totalSize")
                                // Continuing the example, after one 2048-byte chunk progress is
                                // 5048 and the callback gets 100 * 5048 / 10000 = 50.
                                callback.onProgress(url, (100 * progress / totalSize).toInt())
                            }
                        }
                    } catch (t: Throwable) {
                        val message = t.message
                        callback.onError(url, message ?: "文件读写流异常！")
                        KLog.e(TAG, "", t)
                        startNextTask(url)
                        return
                    } finally {
                        inputStream?.close()
                        randomAccessFile?.close()
                    }

                    // Rename the temp file to mark the download as complete
                    tempFile.renameTo(File(finalPath))
                    callback.onSuccess(url, finalPath)
                    startNextTask(url)
                }
            })
            // Replaces any earlier request stored for the same URL.
            requestQueue[url] = it
        }
    }
}
