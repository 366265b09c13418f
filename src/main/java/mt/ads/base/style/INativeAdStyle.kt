package mt.ads.base.style

import android.content.Context
import android.view.View

/**
 * Builds the view of a loaded native ad (the network's ad object is passed as Any).
 */
interface INativeAdStyle {
    fun cover(context: Context?, any: Any?): View?
}
