package tv.athena.klog.api

/**
 * The log levels under their obfuscated names: biG is debug, biI is info.
 */
class for_ {
    companion object fur {
        fun biG(): Int = KLog.LEVEL_DEBUG

        fun biI(): Int = KLog.LEVEL_INFO
    }
}
