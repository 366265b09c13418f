/*
 * Draws a round capture button and turns taps into listener calls. When idle it draws an outer
 * ring and, if drawInner is set, a filled inner disc. While recording it draws a faint full track,
 * a progress arc starting at the top and, when takeVideo is set, the seconds left in the middle.
 * The owner drives the look through recording, progress and recordFinish, whose setters redraw;
 * subclasses react through onRecordingChanged and onRecordFinish.
 */
package com.template.edit.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.support.v4.app.ActivityCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.template.edit.R
import com.template.util.DensityUtils
import java.util.Locale
import kotlin.jvm.JvmOverloads

open class EffectRecordButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * 拍照录像监听
     */
    var pressListener: IRecordPressListener? = null
    /**
     * 录制状态，true代表正在录像，false 代表拍照
     */
    var recording = false
        set(recording) {
            // Only a real change resets the arc to empty and runs the hook, so setting the same
            // value twice keeps the current progress.
            if (this.recording != recording) {
                field = recording
                progress = 0f
                onRecordingChanged()
                invalidate()
            }
        }
    /**
     * 录制结束状态
     */
    var recordFinish = false
        set(recordFinish) {
            field = recordFinish
            if (recordFinish) {
                // Order matters: clearing recording first sets progress to 0, then resetProgress
                // sets it to 1, so the finished state ends with a full value.
                recording = false
                resetProgress()
                onRecordFinish()
            }
            invalidate()
        }
    /**
     * 录制进度，[0, 1]
     */
    var progress = 0f
        set(progress) {
            field = progress
            invalidate()
        }
    /**
     * 最大录制时间 ms
     */
    var max = 1000f
    /**
     * 按钮宽高
     */
    protected var width = 0f
    protected var height = 0f
    /**
     * 为 true 时不响应触摸事件
     */
    var isCameraComponent: Boolean = false
        set(value) {
            field = value
            invalidate()
        }
    /**
     * 非录制状态下画内圆，false：不画
     */
    var drawInner = true
        set(drawInner) {
            field = drawInner
            invalidate()
        }
    /**
     * 绘制画笔
     */
    protected val outerCirclePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)//外环
    protected val outerGrayPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)//外环（背景）
    protected val innerCirclePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)//内圆
    protected val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)//文本画笔

    /**
     * Bounds for the arcs, inset by the stroke width so the stroke is not clipped at the view
     * edges.
     */
    protected val drawRect = RectF()//扇形
    /**
     * 画笔宽
     */
    protected val outerWidth = DensityUtils.dip2px(4f).toFloat()
    /**
     * 内圆相对外缘的缩进
     */
    protected val radius = DensityUtils.dip2px(11f).toFloat()
    /**
     * 文本边界
     */
    protected val textBounds = Rect()
    var takeVideo = true

    init {
        outerCirclePaint.color = ActivityCompat.getColor(getContext(), R.color.btn_color)
        outerCirclePaint.style = Paint.Style.STROKE
        outerCirclePaint.strokeWidth = outerWidth

        outerGrayPaint.color = Color.parseColor("#33ffffff")
        outerGrayPaint.style = Paint.Style.STROKE
        outerGrayPaint.strokeWidth = outerWidth

        innerCirclePaint.color = ActivityCompat.getColor(getContext(), R.color.btn_color)
        innerCirclePaint.style = Paint.Style.FILL

        textPaint.color = Color.WHITE
        textPaint.textSize = DensityUtils.dip2px(24f).toFloat()
        //拍照
        setOnClickListener {
            // A tap reaches onClick only when idle; taps during or after a recording are dropped.
            if (!recording && !recordFinish) {
                if (pressListener != null) {
                    pressListener?.onClick()
                }
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Returning false makes the view ignore every touch, including clicks, while the flag is
        // set.
        if (isCameraComponent) {
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    fun onPause() {
        // Fills the progress but leaves recording true; onCancel fires only if the recording had
        // not already finished.
        if (recording) {
            //取消录制
            resetProgress()
            if (!recordFinish && pressListener != null) {
                pressListener?.onCancel()
            }
        }
    }


    private fun resetProgress() {
        // A progress of 1 means a full 360-degree arc.
        progress = 1f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w.toFloat()
        height = h.toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()
        if (recording) {
            // Indexed set fills left, top, right and bottom.
            drawRect[outerWidth, 0 + outerWidth, width - outerWidth] =
                height - outerWidth
            // For example, progress 0.25 gives a 90-degree arc, drawn clockwise from -90 degrees,
            // which is 12 o'clock.
            val sweepAngle = 360 * progress
            //背景
            canvas?.drawArc(drawRect, 0f, 360f, false, outerGrayPaint)
            canvas?.drawArc(drawRect, -90f, sweepAngle, false, outerCirclePaint)
            if (takeVideo) {
                //倒计时文本
                val seconds = String.format(Locale.US, "%.1f", (1 - progress) * max / 1000).run {
                    if (this == "0.0") "0.1" else this
                }
                textPaint.getTextBounds(seconds, 0, seconds.length, textBounds)
                val fontMetricsInt = textPaint.fontMetricsInt
                // Puts the span from font top to bottom in the vertical middle; top is negative,
                // so subtracting it moves down to the baseline.
                val baseline =
                    (height - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top
                canvas?.drawText(
                    seconds,
                    width / 2 - textBounds.width() / 2,
                    baseline.toFloat(),
                    textPaint
                )
            }
        } else {
            //非录制状态圆环
            canvas?.drawCircle(
                width / 2,
                height / 2,
                width * 1.0f / 2 - outerWidth,
                outerCirclePaint
            )
            //内圆
            if (drawInner) {
                canvas?.drawCircle(
                    width / 2,
                    height / 2,
                    width * 1.0f / 2 - radius,
                    innerCirclePaint
                )
            }
        }
        canvas?.restore()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
    }

    interface IRecordPressListener {
        fun onCancel()
        fun onClick()

    }

    open fun onRecordFinish() {

    }

    open fun onRecordingChanged() {

    }

}
