/*
 * A TextView whose typeface is loaded from an asset font file named by the fontFamily attribute,
 * defaulting to Roboto-Medium.ttf, with bold applied when the bold attribute is true.
 */
package com.template.util.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.template.util.R

/**
 * <ul>
 *     <li>自定文本</li>
 * </ul>
 */
open class SpecialTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {
    private val fontFamily: String

    init {
        val arr = context.theme.obtainStyledAttributes(attrs, R.styleable.SpecialTextView, 0, 0)
        fontFamily = arr.getString(R.styleable.SpecialTextView_fontFamily) ?: "Roboto-Medium.ttf"
        // The name is a path inside assets; a missing file makes createFromAsset throw during
        // inflation.
        val font = Typeface.createFromAsset(context.assets, fontFamily)
        var fontStyle = Typeface.NORMAL
        if (arr.getBoolean(R.styleable.SpecialTextView_bold, false)) {
            fontStyle = fontStyle or Typeface.BOLD
        }
        // Bold is OR'd into the style flags, so Typeface.create derives a bold variant of the
        // asset font.
        val typeface = Typeface.create(font, fontStyle)
        arr.recycle()
        setTypeface(typeface)
    }
}
