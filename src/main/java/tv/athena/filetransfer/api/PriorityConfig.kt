package tv.athena.filetransfer.api

/** Queue priorities of waiting transfers. */
object PriorityConfig {
    @JvmStatic
    fun high(): Int = 2

    @JvmStatic
    fun normal(): Int = 1

    @JvmStatic
    fun low(): Int = 0
}
