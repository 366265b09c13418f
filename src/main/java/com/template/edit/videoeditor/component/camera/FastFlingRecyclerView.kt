package com.template.edit.videoeditor.component.camera

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * The camera's strip of effects: a fling goes flingFactor times as fast, and centerItem scrolls
 * an item to the middle.
 */
class FastFlingRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    var flingFactor = 1f

    override fun fling(velocityX: Int, velocityY: Int): Boolean =
        super.fling((velocityX * flingFactor).toInt(), (velocityY * flingFactor).toInt())

    fun centerItem(position: Int) {
        smoothScrollToPosition(position)
    }
}
