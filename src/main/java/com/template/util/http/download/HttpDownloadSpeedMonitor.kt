/*
 * Keeps a rolling window of the last ten download sizes and durations and turns their totals into
 * one KB/s figure. That speed is mapped to a concurrent download count of 1, the default, or 6.
 * Once at least six samples are held, any change in that count is pushed to DownloadMgr.
 * clearSpeedData empties the window and returns the limit to the default.
 */
package com.template.util.http.download

import com.template.util.log.MLog

object HttpDownloadSpeedMonitor {
    private val TAG = "Download-Speed"

    private val KEEP_COUNT: Int = 10

    /**
     * Paired windows of KEEP_COUNT entries that are appended together under mLock, so position i
     * in each describes the same download.
     */
    private val downloadBytesSizeList: FixedSizeList<Long> = FixedSizeList<Long>(KEEP_COUNT)
    private val downloadTimeList: FixedSizeList<Long> = FixedSizeList<Long>(KEEP_COUNT)

    private val MAX_DOWNLOAD_COUNT = 6
    private val MIN_DOWNLOAD_COUNT = 1
    private var sDefaultTaskCount = 3
    private val MIN_DOWNLOAD_SPEED = 64  // KB/s
    private val MAX_DOWNLOAD_SPEED = 1024  // KB/s

    private val mLock = Object()

    /**
     * -1 means no speed-derived limit yet, so getMaxDownloadCount falls back to sDefaultTaskCount.
     */
    private var mCurMaxDownloadTaskCount = -1

    fun getMaxDownloadCount() = if (mCurMaxDownloadTaskCount < 1) sDefaultTaskCount else mCurMaxDownloadTaskCount

    fun addDownloadInfo(sizeOfBytes: Long, timeOfNanos: Long) {

        val speed: Float
        synchronized(mLock) {
            this.downloadBytesSizeList.add(sizeOfBytes)
            this.downloadTimeList.add(timeOfNanos)

            speed = calcDownloadSpeedKbs()
        }

        val newMaxDownloadSpeed = calcMaxDownloadCount(speed)
        MLog.debug(TAG, "Download Finish! Cur Http Download Speed %s KB", calcSpeed(sizeOfBytes, timeOfNanos))
        MLog.info(TAG, "Download Finish! Total Download Speed %s KB", speed)

        // The limit changes only once 6 samples exist and the derived count differs from the
        // current one. For example, a sixth sample with an aggregate of 2000 KB/s sets the limit
        // to 6.
        if (downloadBytesSizeList.size >= MAX_DOWNLOAD_COUNT && newMaxDownloadSpeed != mCurMaxDownloadTaskCount) {
            MLog.info(TAG, "Max Download Count Changed! Speed %s KB Count: %s ", speed, calcMaxDownloadCount(speed))
            mCurMaxDownloadTaskCount = newMaxDownloadSpeed
            DownloadMgr.setMaxDownloadingCount(getMaxDownloadCount())
        }
    }


    fun clearSpeedData() {
        synchronized(mLock) {
            downloadTimeList.clear()
            downloadBytesSizeList.clear()
        }
        mCurMaxDownloadTaskCount = -1
        MLog.info(TAG, "Clean Download Info")
    }

    /**
     * Bounds are inclusive toward the default: exactly 64 or 1024 KB/s still returns
     * sDefaultTaskCount.
     */
    private fun calcMaxDownloadCount(speed: Float): Int {
        if (speed > MAX_DOWNLOAD_SPEED) {
            return MAX_DOWNLOAD_COUNT
        } else if (speed < MIN_DOWNLOAD_SPEED) {
            return MIN_DOWNLOAD_COUNT
        }

        return sDefaultTaskCount
    }

    private fun calcDownloadSpeedKbs(): Float {
        val downloadBytesSize: Long = downloadBytesSizeList.sum()
        val timeOfNanos: Long = downloadTimeList.sum()

        // An empty window or all-zero durations gives 0 KB/s rather than a division by zero, and 0
        // then maps to MIN_DOWNLOAD_COUNT.
        if (timeOfNanos == 0L){
            return 0.0f
        }
        // Bytes shifted right by 10 gives truncated KB, which is divided by seconds. For example,
        // 5,242,880 bytes in 2,000,000,000 ns gives 5120 / 2.0 = 2560 KB/s.
        val speed = (downloadBytesSize shr 10) / (timeOfNanos.toFloat() / (1000 * 1000 * 1000))

        MLog.info(TAG,"CalcDownloadSppeed = $speed mbitrateEstimate")

        return speed
    }

    fun setMaxDefaultDownloadCount(count: Int) {
        // Counts outside 1..KEEP_COUNT (10) are ignored and the previous default is kept.
        if (count < MIN_DOWNLOAD_COUNT || count > KEEP_COUNT) {
            return
        }
        this.sDefaultTaskCount = count
    }

    /**
     * The speed of the single download just finished, in the same units as the aggregate, used
     * only for the debug log.
     */
    private fun calcSpeed(sizeOfBytes: Long, timeOfNanos: Long): Float {
        return (sizeOfBytes shr 10) / (timeOfNanos.toFloat() / (1000 * 1000 * 1000))
    }
}
