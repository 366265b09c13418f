/*
 * Keeps an LRU cache of up to 1024 path-to-URL entries for cover images. It also turns the video
 * download speed into an index shift for a domain's size list, and findValidSize adds that shift
 * to its chosen index.
 */
package com.template.util.share

import android.support.v4.util.LruCache
import tv.athena.klog.api.KLog

object ImageResourceUtil {
    const val TAG = "ImageResourceUtil"
    private var imageSizeConfig: ImageSizeConfig? = null
    private val historySizeCache = LruCache<String, String>(1024)

    fun findHistoryUrl(path: String) : String? {
        return historySizeCache.get(path)
    }

    fun setImageResourceUrl(path: String, url: String) {
        historySizeCache.put(path, url)
    }

    init {
        updateImageQualityConfig()
    }

    private fun updateImageQualityConfig() {
        if (imageSizeConfig == null) {
            imageSizeConfig = ImageSizeConfig(emptyList(), emptyList())
        }
    }

    fun findSpeedOffset(): Int {
        val speed = DownloadSpeedMonitor.getVideoAvgSpeedForPicture()
        val config = imageSizeConfig
        // When the speed is not positive or there is no config, the result is 0, which leaves the
        // chosen size unshifted.
        val result = if (speed <= 0 || config == null) 0 else config.findQualityOffset(speed)
        KLog.d(TAG, "Speed Offset $speed -> $result")
        return result
    }

    /**
     * This is a factor of 0.9, so a requested width of 400 becomes 360.
     */
    fun getScaleSize()  = 90 / 100.0f
}
