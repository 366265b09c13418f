/*
 * Inflates a layout holding a title text and a red-dot view into this LinearLayout. It offers
 * setters for the title's text, color and boldness and for the dot's visibility. Both child views
 * are looked up once in init and reused by every setter.
 */
package com.template.list.home.search

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.template.list.R

/** Custom view of a search tab: its title and a red dot beside it. */
class CustomCommunityTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    private val titleView: TextView
    private val redDot: View

    init {
        // Attaching the inflated layout to this view (third argument true) is what lets the
        // findViewById calls below find the title and the dot.
        LayoutInflater.from(context).inflate(R.layout.custom_community_tab_view, this, true)
        titleView = findViewById(R.id.tab_title)
        redDot = findViewById(R.id.tab_red_dot)
    }

    fun setTitleText(text: String) {
        titleView.text = text
    }

    fun setTitleTextColor(color: Int) {
        titleView.setTextColor(color)
    }

    fun setTitleTextBold(bold: Boolean) {
        titleView.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE), not a boolean.
     */
    fun setRedDotVisible(visibility: Int) {
        redDot.visibility = visibility
    }
}
