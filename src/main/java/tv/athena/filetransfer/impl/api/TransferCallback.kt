package tv.athena.filetransfer.impl.api

/** What the download and upload managers report for a url, inside the transfer process. */
interface TransferCallback {
    fun onProgress(url: String, progress: Int)

    fun onError(url: String, error: String)

    fun onSuccess(url: String, response: String)
}
