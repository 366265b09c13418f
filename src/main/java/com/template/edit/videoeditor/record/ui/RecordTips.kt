/*
 * Draws a white speech-bubble tip holding one line of text. Two half-circles and a rectangle form
 * a pill across the top 2·radius pixels, and a triangle below it points to the bottom centre.
 * Setting text re-measures and redraws the view. onMeasure sizes the width to fit the text, and
 * onDraw rebuilds the shape from the current width and height on every pass.
 */
package com.template.edit.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.template.edit.R
import com.template.util.DensityUtils

/**
 * desc   : 拍摄提示
 */

class RecordTips @JvmOverloads constructor(context:Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): View(context, attrs, defStyleAttr) {

    /**
     * Pill height is twice this, so the top band is 2·radius tall; the pointer uses whatever
     * height is left below it.
     */
    private val radius = DensityUtils.dip2px(17f).toFloat()
    private val shadePaint = Paint()
    private val textPaint = Paint()
    private val textRect: Rect
    private val arcRect: RectF
    private val path: Path


    /**
     * Also assigned in init, so the tip starts out showing the shoot_tips string resource.
     */
    var text: String? = null

        set(value) {

            field = value
            requestLayout()
            invalidate()
        }


    init {

        shadePaint.isAntiAlias = true

        shadePaint.color = Color.WHITE

        textPaint.isAntiAlias = true

        textPaint.color = Color.parseColor("#1C1C1C")

        textPaint.textSize = DensityUtils.dip2px(13f).toFloat()

        textRect = Rect()

        arcRect = RectF()

        path = Path()

        text = context.getString(R.string.shoot_tips)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Only a wrap-content width with an exact height is resized; every other spec combination
        // keeps super's size. Example: text 100px wide, radius 34px gives a width of 100 + 68 =
        // 168.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.EXACTLY) {
            textPaint.getTextBounds(text, 0, text?.length ?: 0, textRect)
            setMeasuredDimension((textRect.right - textRect.left + 2 * radius).toInt(), heightSize)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        arcRect.set(0f, 0f, radius * 2, radius * 2)
        // A sweep from 90° to 270° with useCenter set fills the left half-disc as the pill's
        // rounded left end.
        canvas?.drawArc(arcRect, 90f, 180f, true, shadePaint)

        arcRect.set(width - radius * 2f, 0f, width.toFloat(), radius * 2f)
        // From -90° through 90° fills the right half-disc at the right edge.
        canvas?.drawArc(arcRect, -90f, 180f, true, shadePaint)

        path.reset()
        path.moveTo(radius, 0f)
        path.lineTo(width - radius, 0f)
        path.lineTo(width - radius, radius * 2)
        // The pointer's half-width equals its depth, so its sides slope at 45°. Example: height 80
        // and radius 34 give depth 12, with corners at centre ±12 on y=68 and the tip at (centre,
        // 80).
        path.lineTo(width / 2 + (height - radius * 2), radius * 2)
        path.lineTo(width / 2f, height.toFloat())
        path.lineTo(width / 2 -  (height - radius * 2), radius * 2)
        path.lineTo(radius, radius * 2)

        canvas?.drawPath(path, shadePaint)

        textRect.set(0, width, 0, radius.toInt() * 2)

        textPaint.getTextBounds(text, 0, text?.length ?: 0, textRect)
        var fontMetrics = textPaint.fontMetricsInt
        // Centres the glyph box inside the top band. Example: band 68, top -30, bottom 8 gives (68
        // - 8 - 30)/2 + 30 = 45, so the text spans 15..53 with 15px free above and below.
        var baseLine = (2 * radius.toInt() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top
        canvas?.drawText(text, width / 2f - (textRect.width() / 2f), baseLine.toFloat(), textPaint)
    }

}
