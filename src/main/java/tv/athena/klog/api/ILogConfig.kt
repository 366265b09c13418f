package tv.athena.klog.api

/**
 * Log settings; each call returns the config so calls chain, and apply() opens the log file.
 */
interface ILogConfig {
    fun key(processTag: String): ILogConfig

    fun level(level: Int): ILogConfig

    fun singleLogMaxSize(maxSize: Int): ILogConfig

    fun path(path: String?): ILogConfig

    fun logCacheMaxSiz(cacheMaxSize: Long): ILogConfig

    fun apply()
}
