package tv.athena.filetransfer.impl.api

/** The transfer process keeps the CPU awake while tasks run. */
interface IFileTransferProcessCallback {
    fun onTaskAdded() = acquireCpuWakeLock()

    fun onTaskRemoved() = releaseCpuWakeLock()

    fun acquireCpuWakeLock()

    fun releaseCpuWakeLock()
}
