/*
 * Converts dp to whole pixels, rounding halves up: 3 dp at density 1.5 gives 5.
 */
package mt.ads.base.utils

import android.content.Context

object DensityUtils {
    fun dip2px(dpValue: Float, context: Context): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
