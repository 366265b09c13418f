package com.template.edit.videoeditor.component.camera

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.template.util.DensityUtils

/** Keeps a gap between the effects of the camera's strip. */
class MaterialItemDecoration : RecyclerView.ItemDecoration() {

    private val gap = DensityUtils.dip2px(4f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = gap
        outRect.right = gap
    }
}
