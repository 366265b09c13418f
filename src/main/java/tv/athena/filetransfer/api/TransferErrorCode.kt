package tv.athena.filetransfer.api

/** Error codes handed to IFileTransferCallback.onError. */
object TransferErrorCode {
    @JvmStatic
    fun createTaskCode(): Int = 1

    @JvmStatic
    fun transferCode(): Int = 2

    @JvmStatic
    fun timeoutCode(): Int = 3
}
