package tv.athena.filetransfer.impl.api

import tv.athena.filetransfer.impl.model.FileTransferTask

/** Runs the transfer tasks of the process, by url. */
interface TransferCenter {
    fun createTask(task: FileTransferTask)

    fun deleteTask(url: String, isDeleteFile: Boolean)

    fun cancelTask(url: String)

    fun pauseTask(url: String)

    fun resumeTask(url: String)
}
