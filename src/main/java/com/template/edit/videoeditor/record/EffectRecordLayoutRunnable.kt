/*
 * Moves the switch-camera button so it follows the centered preview instead of the whole layout.
 * It compares the preview's aspect ratio with the layout's and turns the unused margin into
 * constraint biases.
 */
package com.template.edit.videoeditor.record

import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import com.template.edit.R

class EffectRecordLayoutRunnable(private val layout: ConstraintLayout, private val fragment: EffectRecordFragment) : Runnable {
    override fun run() {
        // The float conversion keeps both ratios from being cut down by integer division.
        val superRatio = fragment.preViewWidth / fragment.preViewHeight.toFloat()
        val layoutRatio = layout.width / layout.height.toFloat()
        val tutus: Float
        val impius: Float
        // Place the switch-camera button at the top-right corner of the centered preview area
        if (layoutRatio > superRatio) {
            tutus = 0f
            val w = (superRatio / layoutRatio  * layout.width).toInt()
            val d = layout.width - w
            // Example: a 720x1280 preview gives a ratio of 0.5625. In a 1080x1080 layout, w is 607
            // and d is 473. The horizontal bias becomes 1 - 0.219, or about 0.781, and the
            // vertical bias is 0, which is the top.
            impius = 1 - d/ layout.width.toFloat()/2
        } else {
            val h = (layoutRatio / superRatio  * layout.height).toInt()
            val d = layout.height - h
            // Here the preview fills the width. Half of the vertical margin gives the bias that
            // brings the button down to the preview's top edge.
            tutus = d/ layout.height.toFloat()/2
            impius = 1f
        }
        val findViewById = layout.findViewById<ImageView>(R.id.effect_record_switch_camera)
        val params = findViewById?.layoutParams as? ConstraintLayout.LayoutParams
        params?.verticalBias = tutus
        params?.horizontalBias = impius
        // Setting the layout params again applies the changed biases.
        layout.findViewById<ImageView>(R.id.effect_record_switch_camera)?.layoutParams = params
    }
}
