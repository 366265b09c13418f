package tv.athena.util

import android.content.res.Resources

/**
 * This many dp in pixels, by the system's display density.
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
