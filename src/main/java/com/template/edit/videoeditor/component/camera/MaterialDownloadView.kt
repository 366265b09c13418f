/*
 * Shows the download-progress drawable as a spinner that turns continuously while shown. The
 * constructor builds one repeating animator. startAnim makes the view visible and lets the
 * animator drive the view's rotation. stopAnim cancels it and hides the view.
 */
package com.template.edit.videoeditor.component.camera

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.template.edit.R
import com.template.util.log.MLog

class MaterialDownloadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private val anim: ValueAnimator

    init {
        setImageResource(R.drawable.material_download_progress)
        // Sweeps 0 to 359.9 degrees linearly every 1500 ms, repeating forever: one full turn per
        // 1.5 seconds.
        anim = ObjectAnimator.ofFloat(0f, 359.9f).apply {
            interpolator = LinearInterpolator()
            duration = 1500
            repeatCount = ObjectAnimator.INFINITE
        }
    }

    fun startAnim() {
        visibility = VISIBLE
        // Calling this while it is already spinning only makes the view visible, so the turn does
        // not restart from 0.
        if (anim.isRunning.not()) {
            anim.setTarget(this@MaterialDownloadView)
            // Removes the listener from an earlier start, so only one listener sets rotation.
            anim.removeAllUpdateListeners()
            anim.addUpdateListener { animator ->
                rotation = animator.animatedValue as Float
                MLog.w(TAG, "rotation = ${rotation}")
            }
            anim.start()
        }
    }

    /**
     * Cancel leaves rotation at its last angle, and the view is hidden even if it was never
     * spinning.
     */
    fun stopAnim() {
        if (anim.isRunning) {
            anim.cancel()
            anim.removeAllUpdateListeners()
        }
        visibility = INVISIBLE
    }

    companion object {
        const val TAG = "MaterialDownloadView"
    }

}
