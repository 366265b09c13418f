/*
 * Collects download speed samples into two weighted sliding-percentile windows, one for video and
 * one for pictures, and reports their medians. Callers feed samples through addSpeedSample and
 * read them back through getAvgSpeed. getVideoAvgSpeedForPicture either refreshes
 * NetWorkLevelCache with the live video figure or falls back to the cached one. The object
 * subscribes itself to the event bus when it is first initialised, so a network error or
 * disconnect clears the video window.
 */
package com.template.util.share

import com.template.util.log.MLog
import kotlin.math.sqrt
import tv.athena.core.sly.Sly
import tv.athena.annotation.Subscribe

object DownloadSpeedMonitor {
    const val TAG = "DownloadSpeedMonitor"

    const val VIDEO = 1
    const val PICTURE = 2

    init {
        Sly.subscribe(this)
    }

    private var mVideoSlidingPercentile = SlidingPercentile(3000)
    private var mPictureSlidingPercentile = SlidingPercentile(1000)

    fun addSpeedSample(data: Long, value: Long, type: Int) {
        // Samples above 5000 are dropped before they are weighted or logged.
        if (value > 5000) {
            return
        }
        // The weight is the truncated square root of the data amount, so larger transfers count
        // more but sublinearly; for example, data 10000 gives weight 100.
        val weight = sqrt(data.toDouble()).toInt()
        MLog.info(
            TAG,
            "addSpeedSample data=$data, weight=$weight, value=$value, type =$type"
        )
        // A type other than VIDEO or PICTURE is logged but not recorded.
        when (type) {
            VIDEO -> mVideoSlidingPercentile.addSample(weight, value)
            PICTURE -> mPictureSlidingPercentile.addSample(weight, value)
        }
    }


    fun getAvgSpeed(type: Int): Long {
        return when (type) {
            VIDEO -> mVideoSlidingPercentile.getPercentile(0.5f).apply { MLog.info(TAG, "getAvgSpeed type=$type, avgSpeed=$this") }
            PICTURE -> mPictureSlidingPercentile.getPercentile(0.5f).apply { MLog.info(TAG, "getAvgSpeed type=$type, avgSpeed=$this") }
            else -> 0L.apply { MLog.info(TAG, "getAvgSpeed type=$type, avgSpeed=$this") }
        }
    }

    fun getVideoAvgSpeedForPicture(): Long {
        var speed = mVideoSlidingPercentile.getLimitPercentile(0.5f)
        if (speed <= 0) { // fetch from cache
            speed = NetWorkLevelCache.getVideoSpeedCache()
        } else { // update cache
            NetWorkLevelCache.updateVideoSpeedCache(speed)
        }
        return speed
    }

    @Subscribe
    fun onNetworkChanged(event: NetWorkEvent) {
        if (event.isToError || event.isToDisConnect) {
            // Only the video window is cleared, and picture samples survive network changes.
            mVideoSlidingPercentile.reset()
        }
    }

}
