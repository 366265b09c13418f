package tv.athena.klog.api

/**
 * The log service found through Axis: its config, and flushing the buffered lines to the file.
 */
interface ILogService {
    fun config(): ILogConfig

    /** Flushes and waits at most timeoutMillis for the writer to finish. */
    fun flush(timeoutMillis: Long)

    fun flush(callback: IKLogFlush?)
}
