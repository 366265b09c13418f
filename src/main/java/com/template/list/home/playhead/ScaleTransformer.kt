package com.template.list.home.playhead

import android.support.v4.view.ViewPager
import android.view.View
import com.template.util.DensityUtils
import kotlin.math.abs
import kotlin.math.min

/**
 * Shrinks the pages beside the current one of the content pager: the current page (position 0)
 * keeps its size, a page one step away (or further) is drawn at scaleFactor.
 * flater is the pager's side padding as a part of measuredWidth, set by the host.
 */
open class ScaleTransformer : ViewPager.PageTransformer {
    var flater = 0f
    var measuredWidth = 0
    var scaleFactor = 1f

    override fun transformPage(page: View, position: Float) {
        val scale = scaleFactor + (1f - scaleFactor) * (1f - min(abs(position), 1f))
        page.scaleX = scale
        page.scaleY = scale
    }
}

/** This many dp in pixels. */
fun Int.toDp(): Int = DensityUtils.dip2px(this.toFloat())
