package com.template.list.home.databean

import android.support.annotation.Keep
import java.io.Serializable

/**
 * A shortcut button under the home banner: its text, icon and the link it opens. Compared by
 * value, like MainBanner, so BannerDataScore can tell a changed button list from the same one.
 */
@Keep
data class ToolButton(
        var id: Int = 0,
        var text: String? = null,
        var url: String? = null,
        var img: String? = null
) : Serializable
