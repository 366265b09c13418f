/*
 * Keeps a registry of transfer tasks keyed by URL and sends each one, by its type code, to a
 * download or an upload request manager. Every step is reported to the SendMessageClient as a
 * numeric status code with a payload. A URL must first go through createTask before the delete,
 * cancel, pause and resume calls can find it in the tasks map. Progress, error and success events
 * from both managers come back through one shared TransferCallback and are forwarded with codes
 * 1005, 1007 and 1006.
 */
package tv.athena.filetransfer.impl.download

import tv.athena.filetransfer.impl.api.IFileTransferProcessCallback
import tv.athena.filetransfer.impl.api.SendMessageClient
import tv.athena.filetransfer.impl.api.TransferCallback
import tv.athena.filetransfer.impl.api.TransferCenter
import tv.athena.filetransfer.impl.model.FileTransferTask
import tv.athena.filetransfer.impl.upload.UploadRequestManager
import tv.athena.klog.api.KLog

class FileTransferCenter internal constructor(private val callBack: IFileTransferProcessCallback, private val listener: SendMessageClient) :
    TransferCenter {

    /**
     * Keyed by URL; a later task with an already stored URL does not replace the stored one.
     */
    private val tasks: MutableMap<String, FileTransferTask> = mutableMapOf()

    // Forwards progress, failure and completion of the request managers to the listener
    private val processCallback = object : TransferCallback {
        override fun onProgress(url: String, progress: Int) {
            notifyListener(url, 1005, progress)
        }

        override fun onError(url: String, error: String) {
            notifyListener(url, 1007, error)
        }

        override fun onSuccess(url: String, response: String) {
            notifyListener(url, 1006, response)
        }
    }

    private val downloadRequestManager: DownloadRequestManager? = DownloadRequestManager(processCallback)

    private val uploadRequestManager: UploadRequestManager? = UploadRequestManager(processCallback)

    override fun createTask(task: FileTransferTask) {
        KLog.i("FileTransferCenter", "createTask ....")
        // Only a URL not yet in the map is stored and counted, so the repeated createTask from
        // resumeTask neither re-adds nor re-counts it.
        if (tasks[task.url] == null) {
            callBack.onTaskAdded()
            tasks[task.url] = task
        }

        var result = false
        if (task.type == 2001) { //下载
            KLog.i("FileTransferCenter", "download  start ....")
            result = downloadRequestManager?.startDownLoad(task) ?: false
        } else if (task.type == 2002) { // 上传
            result = uploadRequestManager?.enqueue(task) ?: false
        }
        // Code 1001 carries whether the start was accepted; a type other than 2001 or 2002 reports
        // false.
        notifyListener(task.url, 1001, result)
    }

    override fun deleteTask(url: String, isDeleteFile: Boolean) {
        if (tasks[url] != null) {
            callBack.onTaskRemoved()
            if (isDeleteFile) {
                downloadRequestManager?.deleteTempFile(
                    tasks[url]?.downloadInfo?.filePath,
                    tasks[url]?.downloadInfo?.fileName
                )
            }
            tasks.remove(url)
        }
    }

    override fun cancelTask(url: String) {
        val task = tasks[url]
        var result = false
        if (task != null && task?.type == 2001) { //下载
            result = downloadRequestManager?.cancelTask(task) ?: false
            // A cancelled download is also dropped from the map with its temp file deleted, so
            // resumeTask can no longer find it.
            deleteTask(task.url, true)
        } else if (task != null && task?.type == 2002) {
            // An upload cancel leaves its entry in the map, and the result reported below stays
            // false.
            uploadRequestManager?.uploadCancel(url)
        }
        notifyListener(url, 1004, result)
    }

    override fun pauseTask(url: String) {
        val task = tasks[url]
        // Only a download with isContinuing set keeps its entry on pause, with status 1003; any
        // other task falls through to a full cancel.
        if (task != null && task.type == 2001 && task.downloadInfo?.isContinuing == true) {
            KLog.i("FileTransferCenter", "暂停任务")
            val result = downloadRequestManager?.cancelTask(task) ?: false
            task.status = 1003
            notifyListener(url, 1003, result)
        } else {
            KLog.i("FileTransferCenter", "上传或者不支持断点续传任务只能取消")
            cancelTask(url)
        }
    }

    override fun resumeTask(url: String) {
        val task = tasks[url]
        if (task == null) {
            notifyListener(url, 1007, "任务不存在,无法继续执行任务，请尝试开始任务。")
        } else {
            createTask(task)
        }
    }

    /**
     * Passes a status code and its payload for [url] on to the listener.
     */
    private fun notifyListener(url: String, code: Int, obj: Any) {
        listener.sendMessage(url, code, obj)
    }
}
