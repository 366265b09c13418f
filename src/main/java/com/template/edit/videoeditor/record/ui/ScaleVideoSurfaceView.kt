/*
 * Wraps the recorder's video surface so that taps and pinches go to a single listener. Every touch
 * event goes to both a scale detector and a tap detector. Single taps and double taps are passed
 * on unchanged. Pinches build up a zoom factor held between 0 and 1, and that factor is reported
 * after each scale step.
 */
package com.template.edit.videoeditor.record.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import com.template.util.log.MLog
import com.zalsaza.api.videorecord.VideoSurfaceView

class ScaleVideoSurfaceView(context: Context?, attrs: AttributeSet?) : VideoSurfaceView(context, attrs) {

    companion object {
        const val TAG = "ScaleVideoSurfaceView"
    }

    var videoViewListener: IVideoViewGestureListener? = null

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
            videoViewListener?.onSingleTapConfirmed(event)
            return true
        }

        override fun onDoubleTap(event: MotionEvent?): Boolean {
            videoViewListener?.onDoubleTap(event)
            return true
        }
    }

    /**
     * Builds up across pinches and is cleared only by resetZoom.
     */
    private var factor = 0.0f

    private val scaleGestureListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Returning true lets the detector go on to deliver onScale for this pinch.
            return true;
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {

        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            MLog.info(TAG, "focusX = ${detector.focusX}")
            MLog.info(TAG, "focusY = ${detector.focusY}")
            MLog.info(TAG, "scale = ${detector.scaleFactor}")
            // Half of each step's relative change is added. Example: a scaleFactor of 1.2 adds
            // 0.1, and 0.8 subtracts 0.1.
            factor += 0.5f * (detector.scaleFactor - 1.0f)
            if (factor < 0.0f) {
                factor = 0.0f
            }
            if (factor > 1.0f) {
                factor = 1.0f
            }
            videoViewListener?.onScale(factor)
            return true;
        }
    }

    private val scaleGestureDetector = ScaleGestureDetector(this.context, scaleGestureListener)
    private val gestureDetector = GestureDetector(this.context, gestureListener)

    /**
     * Returning true claims every gesture so that later moves keep reaching both detectors.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true;
    }

    /**
     * Lays the view out again after the recorder changed the video size.
     */
    fun updateSize() {
        requestLayout()
    }

    fun resetZoom(){
        // Only the stored factor is cleared. The listener is not called, so the next pinch starts
        // from 0.
        factor = 0f
    }

    interface IVideoViewGestureListener {
        fun onSingleTapConfirmed(e: MotionEvent?)
        fun onDoubleTap(e: MotionEvent?)
        fun onScale(factor: Float)
    }

}
