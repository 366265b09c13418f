package tv.athena.filetransfer.api

/** Hears a group of downloads, each by its url, and the end of the whole group. */
interface IMultipleFileTransferCallback {
    fun onProgress(url: String, progress: Int)

    fun onComplete(url: String, resultFile: String)

    fun onFailure(url: String, errorCode: Int, errorInfo: String)

    fun onGroupComplete(success: Boolean, failedUrls: List<String>)
}
