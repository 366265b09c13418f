/*
 * Queues and runs multipart HTTP uploads with at most five in flight, tracking each running
 * request by its URL. enqueue either starts a task through uploadStart or parks it in one of three
 * waiting lists chosen by priority. Every success, failure, bad status code or cancel calls
 * startNextTask, which frees the URL's slot and feeds the next waiting task back through enqueue.
 * Progress, results and errors go out through the TransferCallback, keyed by URL.
 */
package tv.athena.filetransfer.impl.upload

import java.io.File
import tv.athena.core.axis.Axis
import tv.athena.filetransfer.api.PriorityConfig
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.api.FileTransferApi
import tv.athena.filetransfer.impl.api.TransferCallback
import tv.athena.filetransfer.impl.model.FileTransferTask
import tv.athena.filetransfer.impl.util.HiidoReport
import tv.athena.filetransfer.impl.util.HttpUtil
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.MultipartPart
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener
import tv.athena.klog.api.KLog

/**
 * description ： 上传请求管理
 */
internal class UploadRequestManager(val callback: TransferCallback) {

    companion object {
        private var TAG = "UploadRequestManager"
    }

    private val waitingQueue: MutableList<FileTransferTask> = mutableListOf()
    /**
     * Running requests keyed by upload URL. Its size is the concurrency count, so two tasks with
     * the same URL share one entry, and the later request replaces the earlier one.
     */
    private val requestQueue: MutableMap<String, IRequest<String>> = mutableMapOf()
    private val waitingQueueHighPri: MutableList<FileTransferTask> = mutableListOf()
    private val waitingQueuePriority: MutableList<FileTransferTask> = mutableListOf()

    /**
     * Returns true both when the upload starts and when it is parked. It returns false only for a
     * task without uploadInfo, which is neither started nor kept.
     */
    internal fun enqueue(task: FileTransferTask): Boolean {
        task.uploadInfo?.let {
            if (requestQueue.size >= 5) {
                // The bucket comes from downloadInfo's priority. For example, a sixth task whose
                // priority equals PriorityConfig.high() goes to waitingQueueHighPri, while a null
                // downloadInfo or any other value goes to waitingQueue.
                when (task.downloadInfo?.priority) {
                    //高优队列
                    PriorityConfig.high() -> waitingQueueHighPri.add(task)
                    //优先队列
                    PriorityConfig.low() -> waitingQueuePriority.add(task)
                    else -> {
                        waitingQueue.add(task)
                    }
                }
                return true
            }
            uploadStart(it)
            return true
        }
        return false
    }

    /**
     * Drops the finished URL, then starts the head of waitingQueueHighPri, else
     * waitingQueuePriority, else waitingQueue.
     */
    private fun startNextTask(url: String?) {
        // Removing first brings the running count below five, so the enqueue below normally starts
        // the task instead of parking it again.
        requestQueue.remove(url)
        try {
            when {
            //优队列
                waitingQueueHighPri.size > 0 -> {
                    enqueue(waitingQueueHighPri.removeAt(0))
                }
                waitingQueuePriority.size > 0 -> {
                    enqueue(waitingQueuePriority.removeAt(0))
                }
                else -> {
                    // When all three lists are empty, this removeAt throws
                    // IndexOutOfBoundsException and the catch only logs it, so nothing starts. A
                    // dequeued task without uploadInfo makes enqueue return false and is dropped.
                    enqueue(waitingQueue.removeAt(0))
                }
            }
        } catch (e: Throwable) {
            KLog.e(TAG, e.message ?: "")
        }
    }

    internal fun uploadCancel(url: String) {
        // A URL with no running request skips the cancel, but startNextTask still runs and may
        // start a waiting task.
        requestQueue[url]?.cancel()
        startNextTask(url)
    }

    /**
     * 组装请求
     */
    private fun uploadStart(uploadInfo: UploadInfo) {
        val multipart = uploadInfo.multipart
        val multipartParts = mutableListOf<MultipartPart>()
        // Each part becomes an http MultipartPart, with the content type defaulting to
        // application/octet-stream and the form name to file.
        for (part in multipart) {
            val file = File(part.mFile)
            val mMimeType = part.mContentType ?: "application/octet-stream"
            val mName = part.mName ?: "file"
            val partPi = MultipartPart(mContentType = mMimeType, mName = mName, mFileName = part.mFileName, mFile = file)
            multipartParts.add(partPi)
        }
        HiidoReport.reportStartTask(false)
        // If the HTTP service or API cannot be created, the chain yields null and the apply block
        // is skipped. The upload is then neither tracked nor reported back.
        Axis.getService(IHttpService::class.java)?.create(FileTransferApi::class.java)?.uploadFile(uploadInfo.url, multipartParts, uploadInfo.params
            ?: hashMapOf())?.apply {
            addHeaders(uploadInfo.header)
            // Stored before the request is sent so that startNextTask and uploadCancel can find it
            // by URL.
            requestQueue[uploadInfo.url] = this
            setProgressListener(object : IProgressListener {
                // The percentage is total * 100 / num; for example, num 2000 and total 500 give
                // 25.
                override fun onProgress(num: Long, total: Long) {
                    // IProgressListener passes the body's length first (num), then the bytes
                    // written so far (total).
                    callback.onProgress(uploadInfo.url, (total * 100 / num).toInt())
                }
            })
            // This resolves to IRequest.enqueue on the apply receiver, which sends the request
            // with this callback, and not to the manager's enqueue(FileTransferTask).
            enqueue(object :ICallback<String>{
                override fun onFailure(failedRequest: IRequest<String>, e: Throwable?) {
                    callback.onError(uploadInfo.url, e?.message ?: "网络联接失败")
                    // Each outcome calls startNextTask so the slot is freed and the next waiting
                    // task can start.
                    startNextTask(uploadInfo.url)
                    HiidoReport.reportTaskFai(false)
                }

                override fun onResponse(response: IResponse<String>) {
                    // A status that HttpUtil rejects is reported as an error with the code in the
                    // text, and the success path is not taken.
                    if (!HttpUtil.INSTANCE.checkStatusCode(response.statusCode)) {
                        callback.onError(uploadInfo.url, "网络情况异常，http Status Code:${response.statusCode}")
                        startNextTask(uploadInfo.url)
                        return@onResponse
                    }
                    // A null body still counts as success and is passed on with a fixed
                    // placeholder text.
                    callback.onSuccess(uploadInfo.url, response.result ?: "后返回数据为空")
                    startNextTask(uploadInfo.url)
                    HiidoReport.reportTaskSuc(false)
                }
            })
        }
    }

}
