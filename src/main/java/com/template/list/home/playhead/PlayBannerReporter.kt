/*
 * Sends statistics of the banner header through HiidoReporter under one event id. Each label marks
 * a show, a content tap or a banner tap, and the item's url is sent as the value.
 */
package com.template.list.home.playhead

import com.template.list.home.databean.BannerInfo
import com.template.util.HiidoReporter

/**
 * Statistics of the banner header: shows and taps of its items, each with the item's link.
 */
class PlayBannerReporter private constructor() {

    fun reportContentClick(bannerInfo: BannerInfo) = report(LABEL_CONTENT_CLICK, bannerInfo)

    fun reportBannerClick(bannerInfo: BannerInfo) = report(LABEL_BANNER_CLICK, bannerInfo)

    /**
     * Internal so that PlayHeadEvents can send LABEL_SHOW through the same path.
     */
    internal fun report(label: String, bannerInfo: BannerInfo) {
        HiidoReporter.report(EVENT_ID, label, bannerInfo.url)
    }

    companion object {
        private const val EVENT_ID = "20100"
        internal const val LABEL_SHOW = "0001"
        private const val LABEL_CONTENT_CLICK = "0002"
        private const val LABEL_BANNER_CLICK = "0003"

        /**
         * Created on first access; the private constructor makes this the only instance.
         */
        val reporter: PlayBannerReporter by lazy { PlayBannerReporter() }
    }
}
