/*
 * Snaps a horizontal or vertical RecyclerView so the target view lands near the centre, with a
 * small horizontal shift. It reaches two private LinearSnapHelper methods by reflection to get the
 * base distance to centre. It then adjusts that distance using the view's on-screen position and
 * width.
 */
package com.template.edit.videoeditor.component.camera

import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.template.util.DensityUtils
import kotlin.math.abs

class CenterSnapHelper : LinearSnapHelper() {
    /**
     * Read once when the helper is created; half of it is taken as the screen centre line.
     */
    private val screenWidth = DensityUtils.getWidthPx()
    private val dip8 = DensityUtils.dip2px(8f)

    /**
     * Returns {dx, dy} in pixels. Any reflection failure is caught, so unfilled slots stay 0.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        try {
            if (layoutManager.canScrollHorizontally()) {
                // getHorizontalHelper and distanceToCenter are private in LinearSnapHelper, so
                // they are looked up and made accessible before each call.
                val getHorizontalHelper = LinearSnapHelper::class.java.getDeclaredMethod("getHorizontalHelper", RecyclerView.LayoutManager::class.java)
                getHorizontalHelper.isAccessible = true
                val orientationHelper = getHorizontalHelper.invoke(this, layoutManager) as OrientationHelper
                val distanceToCenter = LinearSnapHelper::class.java.getDeclaredMethod("distanceToCenter", RecyclerView.LayoutManager::class.java, View::class.java, OrientationHelper::class.java)
                distanceToCenter.isAccessible = true
                val distance = distanceToCenter.invoke(this, layoutManager, targetView, orientationHelper) as Int

                val location = IntArray(2)
                // Screen coordinates are used, so the centre reference is the screen's middle
                // rather than the RecyclerView's.
                targetView.getLocationOnScreen(location)
                val left = location[0]
                val right = location[0] + targetView.width
                val distanceToLeft = abs(left - screenWidth / 2f)
                val distanceToRight = abs(right - screenWidth / 2f)
                // lv is whichever edge of the view lies farther from the screen centre.
                val lv = if (distanceToLeft > distanceToRight) distanceToLeft else distanceToRight
                // Example: width 200, screen 1080, left 400, right 600 gives edge distances 140
                // and 60, lv 140 and scale 1.5 - 0.7 = 0.8. The comparison uses the signed
                // distance.
                val scale = if (distance >= targetView.width * 1.5f) 0f else (1.5f - lv / targetView.width).toFloat()
                // Continuing with distance -40 and dip8 24: -40 + 8 - 19.2 = -51.2, and toInt
                // truncates it to -51.
                out[0] = (distance + (8f - scale * dip8)).toInt()
            } else {
                out[0] = 0
            }

            if (layoutManager.canScrollVertically()) {
                val getVerticalHelper = LinearSnapHelper::class.java.getDeclaredMethod("getVerticalHelper", RecyclerView.LayoutManager::class.java)
                getVerticalHelper.isAccessible = true
                val orientationHelper = getVerticalHelper.invoke(this, layoutManager) as OrientationHelper
                val distanceToCenter = LinearSnapHelper::class.java.getDeclaredMethod("distanceToCenter", RecyclerView.LayoutManager::class.java, View::class.java, OrientationHelper::class.java)
                distanceToCenter.isAccessible = true
                out[1] = distanceToCenter.invoke(this, layoutManager, targetView, orientationHelper) as Int
            } else {
                out[1] = 0
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return out
    }
}
