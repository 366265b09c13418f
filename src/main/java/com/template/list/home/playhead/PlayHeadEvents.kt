package com.template.list.home.playhead

import com.template.list.home.databean.BannerInfo
import tv.athena.core.sly.SlyMessage

/**
 * Posted by PlayHeadBehavior when the bar starts to collapse: the slide show pauses.
 */
class PlayHeadDidStartNestedScrollEvent : SlyMessage

/**
 * Posted by PlayHeadBehavior when the bar is back fully open: the slide show goes on.
 */
class PlayHeadScrollToBottomEvent : SlyMessage

/**
 * Events of the banner header's pages.
 */
object PlayHeadEvents {

    private val shownUrls = HashSet<String>()

    /**
     * A page of the content pager was made for this item: its showing is reported once per item
     * link while the process lives (the looping pager makes pages of the same item again and again).
     */
    fun onBannerInstantiated(bannerInfo: BannerInfo) {
        if (shownUrls.add(bannerInfo.url)) {
            PlayBannerReporter.reporter.report(PlayBannerReporter.LABEL_SHOW, bannerInfo)
        }
    }
}
