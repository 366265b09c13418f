package tv.athena.filetransfer.impl.model

import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo

/** A transfer by url: type 2001 download, 2002 upload; status as in the process messages. */
class FileTransferTask(
    val url: String,
    var status: Int,
    val type: Int,
    val downloadInfo: DownloadInfo? = null,
    val uploadInfo: UploadInfo? = null
)
