/*
 * Gives every item fixed top and bottom offsets and left and right gaps. It uses startSpacing in
 * place of leftSpacing for the left edge of adapter position 0, and endSpacing in place of
 * rightSpacing for the right edge of the last position.
 */
package com.template.util.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Purpose  横向中间的item之间的左右间距
 */
class HorizontalMarginItemDecoration(
    private val topSpacing: Int,
    private val bottomSpacing: Int,
    private val leftSpacing: Int,
    private val rightSpacing: Int,
    private val startSpacing: Int = 0,
    private val endSpacing: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.left = startSpacing
        } else {
            outRect.left = leftSpacing
        }
        // With a single item, both edge rules apply, so that item gets startSpacing on the left
        // and endSpacing on the right.
        if (position == state.itemCount - 1) {
            outRect.right = endSpacing
        } else {
            outRect.right = rightSpacing
        }
        outRect.top = topSpacing
        outRect.bottom = bottomSpacing
    }
}
