package com.template.list.home.databean

import android.support.annotation.Keep
import com.template.edit.videoeditor.pojo.FreeConfig
import com.template.edit.videoeditor.pojo.PlayWithoutPayConfig

/**
 * One item of the banner header (home/playhead), as the banner list JSON holds it: the link it
 * opens, its picture and title, the pay mode and free-try configs that the intro dialog shows, and
 * comma-separated keywords matched against a deep link's tag.
 */
@Keep
data class BannerInfo(
        var url: String = "",
        var img: String = "",
        var text: String = "",
        var pay: Int = 0,
        var playWithoutPayConfig: PlayWithoutPayConfig? = null,
        var freeConfig: FreeConfig? = null,
        var keywords: String = ""
)
