/*
 * The view measures to 72 dp unless its parent fixes a size, draws a yellow square outline, and
 * starts invisible. startFocusAnimation shrinks it from 1.4 times to full size in 300 ms, waits
 * 500 ms, fades it out over 300 ms and then hides it.
 */
package com.template.edit.videoeditor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.template.util.DensityUtils

/**
 * The square that marks where the camera focuses: startFocusAnimation shows it shrinking onto the
 * tapped point, then fades it out.
 */
class CameraFocusAnimatorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val size = DensityUtils.dip2px(72f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.YELLOW
        strokeWidth = DensityUtils.dip2px(1.5f).toFloat()
    }

    init {
        visibility = INVISIBLE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Insetting by the stroke width keeps the outline's edges inside the view's bounds, so
        // none of it is clipped.
        val inset = paint.strokeWidth
        canvas?.drawRect(inset, inset, width - inset, height - inset, paint)
    }

    fun startFocusAnimation() {
        // Cancelling first lets a new tap restart the sequence; the running step's end action then
        // does not run, so no earlier fade follows.
        animate().cancel()
        visibility = VISIBLE
        alpha = 1f
        scaleX = 1.4f
        scaleY = 1.4f
        animate().scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(300).withEndAction {
            animate().alpha(0f).setStartDelay(500).setDuration(300).withEndAction {
                visibility = INVISIBLE
            }
        }
    }
}
