package com.template.list.home.databean

import android.graphics.drawable.AnimationDrawable
import java.io.Serializable

/**
 * One tab of the home material pager. type selects the feed; action, when set, is a deep link that
 * the tab opens instead of a feed.
 */
class MaterialCateTabView(var type: String?, var name: String, var defaultTab: Boolean) : Serializable {
    var action: String? = null
    var iconResID: Int = 0
    @Transient
    var animationDrawable: AnimationDrawable? = null
}
