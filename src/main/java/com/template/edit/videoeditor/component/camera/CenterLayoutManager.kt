/*
 * Lays items out in a line like LinearLayoutManager, but scrollEnabled can lock scrolling in both
 * directions. smoothScrollToPosition brings the target item to the center of the list rather than
 * to its nearest edge.
 */
package com.template.edit.videoeditor.component.camera

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

/** A linear layout whose smooth scrolls end with the item in the middle; scrolling can be switched off. */
class CenterLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    var scrollEnabled = true

    override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Returns the box's center minus the view's center and ignores snapPreference. For a
            // box of 0..1000 and a view of 100..300, it gives 500 - 200 = 300, which puts the view
            // at 400..600.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
