package tv.athena.filetransfer.api

/** Hears one transfer: progress in percent, then success (the file path or the answer) or error. */
interface IFileTransferCallback {
    fun onProgress(progress: Int)

    fun onSuccess(result: String)

    fun onError(errorCode: Int, errorInfo: String)

    fun onPaused()

    fun onCanceled()
}
