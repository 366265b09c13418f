/*
 * Draws a solid layer of destColor over the whole view, punches a centered rounded-rectangle hole
 * through it, and draws four 1dp lines in destColor along the hole's edges, each running the full
 * width or height of the view. onSizeChanged builds two bitmaps: a view-sized fill painted with
 * destColor at that moment, and an ALPHA_8 mask that fits srcRatio inside the padded area. onDraw
 * draws the fill into an offscreen layer and then draws the mask with DST_OUT to clear the hole.
 * Setting srcRatio after layout rebuilds the mask. Later changes to destColor reach only the lines
 * until the next size change.
 */
package com.template.util.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.template.util.R
import com.template.util.RuntimeContext
import kotlin.jvm.JvmOverloads
import kotlin.math.roundToInt

/**
 * Desc: 半透明 圆角 View
 */

class TranslucentRoundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Computed once at construction from the application context's density, then used as the
     * stroke width of the edge lines.
     */
    private val dip1 = dp2px(1f).toFloat()
    private var srcBitmap: Bitmap? = null
    private var destBitmap: Bitmap? = null
    private val srcRect = RectF()
    private val destRect = RectF()

    /**
     * With DST_OUT, the destination survives only where the source is transparent, so the mask's
     * opaque rounded rect clears the fill beneath it.
     */
    private val xFermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val paint = Paint()

    var srcPaddingStart = 0f
    var srcPaddingEnd = 0f
    var srcPaddingTop = 0f
    var srcPaddingBottom = 0f
    var srcRadius = 0f
    /**
     * Width divided by height of the hole; the default 0.5625 is 9:16.
     */
    var srcRatio = 0.5625f
        set(ratio) {
            field = ratio
            // Before layout the size is 0, and onSizeChanged creates the mask instead.
            if (width > 0 && height > 0) {
                // release current bitmap and create a new bitmap
                srcBitmap?.recycle()
                srcBitmap = null
                srcBitmap = createSrcBitamp()
            }
            invalidate()
        }
    var destColor = 0

    init {

        paint.isAntiAlias = true
        val ta = context.theme.obtainStyledAttributes(attrs,
                R.styleable.TranslucentRoundView, 0, 0)
        srcPaddingStart = ta.getDimension(R.styleable.TranslucentRoundView_srcPaddingStart, 0f)
        srcPaddingEnd = ta.getDimension(R.styleable.TranslucentRoundView_srcPaddingEnd, 0f)
        srcPaddingTop = ta.getDimension(R.styleable.TranslucentRoundView_srcPaddingTop, 0f)
        srcPaddingBottom = ta.getDimension(R.styleable.TranslucentRoundView_srcPaddingBottom, 0f)
        // The 10f default is returned as is, so it is raw pixels, not dp.
        srcRadius = ta.getDimension(R.styleable.TranslucentRoundView_srcRadius, 10f)
        srcRatio = ta.getFloat(R.styleable.TranslucentRoundView_srcRatio, 0.5625f)
        destColor = ta.getColor(R.styleable.TranslucentRoundView_destColor, Color.WHITE)
        ta.recycle()
    }

    /**
     * Every branch sets the spec sizes, so wrap_content takes all the space the parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, height)
        } else if (widthMeasureSpec == MeasureSpec.AT_MOST && heightMeasureSpec == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, height)
        } else {
            setMeasuredDimension(width, height)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Each size change recycles both bitmaps and rebuilds them at the new size.
        if (this.srcBitmap != null) {
            //release current bitmap
            this.srcBitmap?.recycle()
            this.srcBitmap = null
        }

        if (this.srcBitmap == null) {
            this.srcBitmap = createSrcBitamp()
        }


        if (this.destBitmap != null) {
            //release current bitmap
            this.destBitmap?.recycle()
            this.destBitmap = null
        }

        if (this.destBitmap == null) {
            this.destBitmap = createDestBitmap()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0) {
            return
        }
        canvas?.run {
            // width and height here are the view's, not the canvas's
            val viewWidth = this@TranslucentRoundView.width
            val viewHeight = this@TranslucentRoundView.height
            // The offscreen layer makes DST_OUT clear only this layer's pixels and not content
            // already drawn behind the view; restoreToCount pops both saves.
            val layerId = save()
            saveLayer(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), null, Canvas.ALL_SAVE_FLAG)

            destBitmap?.let {
                drawBitmap(it, 0f, 0f, paint)
            }

            paint.xfermode = xFermode
            // Centers the mask. In the 1080x1920 example below, a 1000x1778 mask gives startX
            // (1080-1000)/2 = 40 and startY (1920-1778)/2 = 71.
            val startX = (viewWidth - (srcBitmap?.width ?: 0)) / 2f
            val startY = (viewHeight - (srcBitmap?.height ?: 0)) / 2f
            val endX = startX + (srcBitmap?.width ?: 0)
            val endY = startY + (srcBitmap?.height ?: 0)
            srcBitmap?.run {
                drawBitmap(this, startX, startY, paint)
            }
            // Cleared so the lines below draw normally and do not erase.
            paint.xfermode = null

            paint.color = destColor
            paint.strokeWidth = dip1

            // The lines extend the hole's edges across the whole view.
            drawLine(startX, 0f, startX, viewHeight.toFloat(), paint)
            drawLine(endX, 0f, endX, viewHeight.toFloat(), paint)
            drawLine(0f, startY, viewWidth.toFloat(), startY, paint)
            drawLine(0f, endY, viewWidth.toFloat(), endY, paint)


            restoreToCount(layerId)
        }
    }

    /**
     * Returns null until the view has a size; onDraw then skips the fill.
     */
    private fun createDestBitmap(): Bitmap? {
        if (width <= 0 || height <= 0) {
            return null
        }
        val ARGB_8888_dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val destCanvas = Canvas(ARGB_8888_dest)
        val destPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        destPaint.color = destColor
        destRect.set(0f, 0f, width.toFloat(), height.toFloat())
        destCanvas.drawRect(destRect, destPaint)
        return ARGB_8888_dest
    }

    /**
     * Returns null until the view has a size; onDraw then draws no mask and centers the lines on
     * the view.
     */
    private fun createSrcBitamp(): Bitmap? {
        //创建舞台
        if (width <= 0 || height <= 0) {
            return null
        }
        // Example: view 1080x1920 with 40px padding on every side gives a 1000x1840 area.
        val srcWidth = width - srcPaddingStart - srcPaddingEnd
        val srcHeight = height - srcPaddingTop - srcPaddingBottom
        val srcViewWidth: Float
        val srcViewHeight: Float
        // A ratio wider than the area fits the width, otherwise the height. Example: 0.5625 >
        // 1000/1840 ≈ 0.543, so width 1000 and height 1000/0.5625 ≈ 1777.8, rounded to 1778.
        if (srcRatio > srcWidth / srcHeight) {
            srcViewWidth = srcWidth
            srcViewHeight = srcViewWidth / srcRatio
            srcRect.set(0f, 0f, srcViewWidth, srcViewHeight)
        } else {
            srcViewHeight = srcHeight
            srcViewWidth = srcViewHeight * srcRatio
            srcRect.set(0f, 0f, srcViewWidth, srcViewHeight)
        }

        //创建一张空白的图片，作为舞台
        val ARGB_8888_butt = Bitmap.createBitmap(srcViewWidth.roundToInt(), srcViewHeight.roundToInt(), Bitmap.Config.ALPHA_8)

        //创建画布,画布的宽高与背景图片的宽高相同
        val buttCanvas = Canvas(ARGB_8888_butt)

        //创建画笔
        val buttPaint = Paint()
        buttPaint.isAntiAlias = true

        //画舞台
        buttCanvas.drawRoundRect(srcRect, srcRadius, srcRadius, buttPaint)

        return ARGB_8888_butt
    }

    private fun dp2px(dpValue: Float): Int {
        val scale = RuntimeContext.getApplicationContext().resources.displayMetrics.density
        // Adding 0.5 rounds positive values to the nearest pixel; at density 2.75, 1dp gives 3.25
        // and truncates to 3.
        return (dpValue * scale + 0.5f).toInt()
    }
}
