package com.template.util.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.TextView
import com.template.util.R
import kotlin.jvm.JvmOverloads
import tv.athena.klog.api.KLog

class CenterDrawableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {


    /**
     * Stays -1, which turns truncation off, unless the limitChar attribute sets a value.
     */
    var charLimit = -1

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.CenterDrawableTextView
        )
        charLimit = typedArray.getInteger(R.styleable.CenterDrawableTextView_limitChar, charLimit)
        typedArray.recycle()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        KLog.d("CenterDrawableTextView", "onMeasure")
        val checkCharIndexTemp = getTextCharIndex()
        // Example: charLimit 5 and the text "ab中文c" give index 2, so the text becomes "ab中".
        val sequence = if (charLimit > -1 && checkCharIndexTemp >= 0 && text.isNotEmpty()) {
            text.subSequence(0, checkCharIndexTemp + 1)
        } else text
        text = sequence

    }

    override fun onDraw(canvas: Canvas?) {
        // Index 0 of compoundDrawables is the left drawable. Without one, the text draws normally
        // and no save or restore happens.
        val leftDrawable = compoundDrawables[0]
        var needCalculate = false
        leftDrawable?.apply {
            needCalculate = true
            val leftDrawableWidth = bounds.width()
            val drawablePadding = compoundDrawablePadding
            val textWidth =
                paint.measureText(text.toString().trim())
            val paddingLeft = paddingLeft
            val paddingRight = paddingRight
            val bodyWidth = leftDrawableWidth + drawablePadding + textWidth + paddingLeft + paddingRight  //Text contains the sum of bounds and padding
            KLog.d(
                "CenterDrawableTextView",
                "leftDrawableWidth: $leftDrawableWidth, drawablePadding: $drawablePadding, textWidth: $textWidth, " +
                        "paddingLeft: $paddingLeft, paddingRight: $paddingRight, bodyWidth: $bodyWidth, width: ${width}"
            )
            canvas?.save()
            // Shifting by half the spare width centres the block. For example, a width of 300 and
            // a bodyWidth of 200 move it 50 px to the right.
            canvas?.translate((width - bodyWidth) / 2.0f, 0f)

        }

        super.onDraw(canvas)
        if (needCalculate) canvas?.restore()
    }

    /**
     *
     * 1、对于中文，规定一个字符长度为 2，英文为1。
     * 2、获取最长字符串 字符下标。
     */
    fun getTextCharIndex(): Int {
        if (text.isEmpty()) return 0
        var tempIndex = 0
        var i = 0

        while (i < text.length) {
            val code = text[i]
            if (code in '\u4e00'..'\u9fbf') tempIndex += 2
            else tempIndex += 1
            when {
                // Once the budget is overrun, the previous character is the last one that fits. An
                // overrun at index 0 does not cut here, and the loop goes on.
                tempIndex > charLimit && i != 0 -> return i - 1
                tempIndex == charLimit -> return i
            }
            i++
        }
        // The whole text fits within charLimit.
        return text.length - 1
    }

    /**
     * 获取 中文字符数量
     */
    fun getZhCharCount(endIndex: Int): Int {
        // Counts the characters with a code of 128 or above at indices 0 through endIndex,
        // inclusive; a negative endIndex gives 0.
        if (text.isEmpty()) return 0
        var zhCharCount = 0
        var index = 0
        if (endIndex >= 0) {
            while (true) {
                val textCode = text[index]
                if (textCode.toInt() >= 128) zhCharCount += 1
                if (index == endIndex) break
                index++
            }
        }
        return zhCharCount
    }

    fun getZhCharCountByCode(endIndex: Int): Int {
        var zhCharCount = 0
        var index = 0
        if (text.isEmpty()) return 0
        if (endIndex >= 0) {
            while (true) {
                val textCode = text[index]
                if (textCode in '\u4e00'..'\u9fbf') zhCharCount += 1
                if (index == endIndex) break
                index++
            }
        }
        return zhCharCount
    }
}
