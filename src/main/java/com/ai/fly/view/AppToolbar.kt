/*
 * A toolbar that shows its title and subtitle in its own inflated TextViews instead of the
 * built-in ones. Each title or subtitle setter stores the text in a field and writes it to the
 * matching view, found by id. Getters read the text back from the view. Color and appearance
 * setters go straight to the view.
 */
package com.ai.fly.view

import android.content.Context
import android.content.res.ColorStateList
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.template.common.R
import kotlin.jvm.JvmOverloads

class AppToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {


    /**
     * The last text passed to setTitle. The text on screen is read from the view, not from here.
     */
    private var titleText: CharSequence? = null
    private var subTitleText: CharSequence? = null

    fun getTitleText(): CharSequence? {
        return titleText
    }

    /**
     * Changes only the stored field. The visible title changes only through setTitle.
     */
    fun setTitleText(titleText: CharSequence?) {
        this.titleText = titleText
    }

    fun getSubTitleText(): CharSequence? {
        return subTitleText
    }

    fun setSubTitleText(subTitleText: CharSequence?) {
        this.subTitleText = subTitleText
    }

    /**
     * Property initializers run before this block, so both fields are still null here. As a result
     * the title view is cleared and the subtitle view is hidden.
     */
    init {
        View.inflate(context, R.layout.app_toolbar_title, this)
        overflowIcon = resources.getDrawable(R.drawable.ic_app_menu)
        // Empties the inherited title so it shows no text next to the custom title view.
        super.setTitle("")
        setTitle(titleText)
        setSubtitle(subTitleText)
    }

    /**
     * Resolves the string resource and passes it through setTitle(CharSequence) by way of the
     * title property.
     */
    override fun setTitle(resId: Int) {
        title = resources.getText(resId)
    }

    override fun setTitle(title: CharSequence?) {
        titleText = title
        // The safe call skips the view update when no toolbarTitleTv is found, but the field is
        // still set.
        findViewById<TextView>(R.id.toolbarTitleTv)?.let {
            it.text = titleText
        }
    }

    /**
     * Reads what the view shows rather than titleText, and returns null when the view is absent.
     */
    override fun getTitle(): CharSequence? {
        val tv = findViewById<TextView>(R.id.toolbarTitleTv)
        return tv?.text
    }

    override fun setTitleTextColor(color: Int) {
        val tv = findViewById<TextView>(R.id.toolbarTitleTv)
        tv?.setTextColor(color)
    }

    fun setTitleTextColor(color: ColorStateList) {
        val tv = findViewById<TextView>(R.id.toolbarTitleTv)
        tv?.setTextColor(color)
    }

    override fun setTitleTextAppearance(context: Context?, resId: Int) {
        val tv = findViewById<TextView>(R.id.toolbarTitleTv)
        tv?.setTextAppearance(context, resId)
    }

    override fun setSubtitle(resId: Int) {
        subtitle = resources.getText(resId)
    }

    override fun setSubtitle(subtitle: CharSequence?) {
        subTitleText = subtitle
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.let {
            // Only null hides the view. An empty string leaves it visible but blank.
            it.visibility = if (subtitle == null) GONE else VISIBLE
        }
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.let {
            it.text = subtitle
        }
    }

    /**
     * Falls back to an empty string when the subtitle view is not found.
     */
    override fun getSubtitle(): CharSequence {
        return findViewById<TextView>(R.id.toolbarSubTitleTv)?.text ?: ""
    }

    override fun setSubtitleTextColor(color: Int) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }

    fun setSubtitleTextColor(color: ColorStateList) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextColor(color)
    }

    override fun setSubtitleTextAppearance(context: Context?, resId: Int) {
        findViewById<TextView>(R.id.toolbarSubTitleTv)?.setTextAppearance(context, resId)
    }
}
