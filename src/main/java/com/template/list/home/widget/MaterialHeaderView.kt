package com.template.list.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.template.list.materialresources.pojo.MaterialData
import com.template.router.NavigationUtils

/**
 * Header of a feed page: one entry for each activity and collection item that the page names by
 * position (activities first). Tapping an entry opens its action link.
 */
class MaterialHeaderView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setData(data: MaterialData) {
        removeAllViews()
        val list = data.list ?: return
        val positions = (data.activePositions ?: mutableListOf()) + (data.collectionPositions ?: mutableListOf())
        for (position in positions) {
            val item = list.getOrNull(position) ?: continue
            val entry = TextView(context)
            entry.text = item.biName
            entry.setPadding(24, 16, 24, 16)
            entry.setOnClickListener { NavigationUtils.jump(item.actionUrl) }
            addView(entry, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
