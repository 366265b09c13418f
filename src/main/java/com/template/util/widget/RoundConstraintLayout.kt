/*
 * Clips a ConstraintLayout's children to a rounded rectangle. onSizeChanged and setClipBounds
 * rebuild one shared Path of four quarter-circle arcs, reusing the rectF field as scratch space.
 * dispatchDraw then clips the canvas to that path around the children's drawing. If clipping
 * throws once, support is cleared and later path updates and draws skip rounding for this view.
 */
package com.template.util.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import com.template.util.R

class RoundConstraintLayout @JvmOverloads constructor(val mContext: Context, val attributeSet: AttributeSet? = null, val defStyleAttr: Int = 0) :
        ConstraintLayout(mContext, attributeSet, defStyleAttr) {

    private val cornerPath = Path()
    private val rectF = RectF()
    private var enableCrop = true
    /**
     * Corner radius in pixels; read from layout_radius when attributes are given, otherwise 24.
     */
    private var radius = 24
    private var support = true

    init {
        attributeSet?.let {
            val typeArray = mContext.obtainStyledAttributes(it, R.styleable.RoundConstraintLayout)
            enableCrop = typeArray.getBoolean(R.styleable.RoundConstraintLayout_enableCrop, true)
            radius = typeArray.getDimensionPixelSize(R.styleable.RoundConstraintLayout_layout_radius, 24)
            typeArray.recycle()
        }
    }

    override fun isNestedScrollingEnabled(): Boolean = true

    /**
     * Traces the outline clockwise from top-left by sliding a 2r square to each corner and taking
     * a 90° arc from it; with radius 24 and width 200, the top-right square spans x 152 to 200.
     */
    private fun updateCornerParam(left: Int, top: Int, width: Int, height: Int) {
        if (!support) return
        val diameter = (2 * radius).toFloat()
        // rewind empties the path but keeps its storage, so repeated size changes do not stack old
        // outlines.
        cornerPath.rewind()
        val mLeft = left.toFloat()
        val mTop = top.toFloat()
        rectF.set(mLeft, mTop, mLeft + diameter, mTop + diameter)
        //左上
        cornerPath.moveTo(mLeft, mTop)
        cornerPath.arcTo(rectF, 180f, 90f)
        //右上
        rectF.offsetTo(mLeft + width - diameter, mTop)
        cornerPath.arcTo(rectF, 270f, 90f)
        //右下
        rectF.offsetTo(mLeft + width - diameter, mTop + height - diameter)
        cornerPath.arcTo(rectF, 0f, 90f)
        //左下
        rectF.offsetTo(mLeft, mTop + height - diameter)
        cornerPath.arcTo(rectF, 90f, 90f)
        cornerPath.close()
    }

    private fun clipCanvas(canvas: Canvas) {
        if (!support) return
        try {
            canvas.clipPath(cornerPath)
        } catch (e: Exception) {
            e.printStackTrace()
            // Latched off: no later update or clip is attempted, and children draw unclipped from
            // then on.
            support = false
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // save and restore limit the clip to the children's drawing; radius 0 or cropping disabled
        // draws them unclipped.
        if (support && enableCrop && radius > 0) {
            canvas.save()
            clipCanvas(canvas)
            super.dispatchDraw(canvas)
            canvas.restore()
        } else {
            super.dispatchDraw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path starts at the view's own origin, in local coordinates.
        updateCornerParam(0, 0, w, h)
    }

    override fun setClipBounds(rect: Rect) {
        // A rect passed here replaces the rounded outline with one fitted to that rect.
        updateCornerParam(rect.left, rect.top, rect.width(), rect.height())
        super.setClipBounds(rect)
    }

    fun setEnableCrop(enableCrop: Boolean) {
        if (this.enableCrop == enableCrop) return
        this.enableCrop = enableCrop
        // Redraw so dispatchDraw applies the new choice.
        invalidate()
    }
}
