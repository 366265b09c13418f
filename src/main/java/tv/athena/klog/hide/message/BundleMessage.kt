/*
 * Holds one log record together with logger setup values, and reuses instances through a static
 * singly linked free list. Callers take an instance with obtain, fill its fields, and hand it back
 * with recycleUnchecked, which clears it and pushes it onto the list. Both pool operations lock on
 * the class object, so sPool and sPoolSize always change together.
 */
package tv.athena.klog.hide.message

import tv.athena.klog.api.IKLogFlush

class BundleMessage {
    var what = 0
    var level = 0
    var msg: String = ""
    var tag: String = ""
    var fileName: String = ""
    var funcName: String = ""
    var line = 0
    var pid = 0
    var mid: Long = 0
    var tid: Long = 0

    var use = false
    /**
     * Links instances while they sit in the pool; obtain sets it to null before handing one out.
     */
    var next: BundleMessage? = null
    private val flagInUse = 1
    private val MAX_POOL_SIZE = 50
    var size = 0

    var namePrefix = ""
    var logDir = ""
    var mmapDir = ""
    var publicKey = ""
    var flushCallback: IKLogFlush? = null
    var isConsoleLogOpen = false

    var format = ""
    var args: Array<out Any?> = arrayOf<String>("")

    /**
     * After this call the caller must stop using the instance, since a later obtain may give it to
     * someone else; once the pool holds fifty instances, extras are left for garbage collection.
     */
    fun recycleUnchecked() {
        level = 0
        tag = ""
        fileName = ""
        funcName = ""
        msg = ""
        line = 0
        pid = 0
        mid = 0
        tid = 0
        use = false
        size = 0
        namePrefix = ""
        logDir = ""
        mmapDir = ""
        publicKey = ""
        flushCallback = null
        isConsoleLogOpen = false
        format = ""
        args = arrayOf<String>("")

        // Return this instance to the shared pool unless the pool is full
        synchronized(BundleMessage::class.java) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool
                sPool = this
                sPoolSize++
            }
        }
    }

    companion object {

        private var sPool: BundleMessage? = null
        private var sPoolSize = 0

        // Takes an instance from the pool, or creates a new one when the pool is empty
        fun obtain(): BundleMessage {
            synchronized(BundleMessage::class.java) {
                if (sPool != null) {
                    // Pops the head: with pool A then B and size 2, A is returned, B becomes the
                    // head and the size drops to 1.
                    val m = sPool!!
                    sPool = m.next
                    m.next = null
                    sPoolSize--
                    return m
                }
            }
            // Built outside the lock because a fresh instance touches no shared pool state.
            return BundleMessage()
        }
    }
}
