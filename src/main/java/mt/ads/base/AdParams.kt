/*
 * Holds the settings for one ad request as immutable values; activity and container are weakly
 * referenced, so these params alone do not keep them reachable.
 */
package mt.ads.base

import android.app.Activity
import android.view.ViewGroup
import java.lang.ref.WeakReference
import mt.ads.base.style.INativeAdStyle

data class AdParams(
        val activity: WeakReference<Activity>,
        val adUnitId: String,
        val adType: Int,
        val requestAdNumber: Int,
        val closeWhenClick: Boolean,
        val nativeAdStyle: INativeAdStyle?,
        val viewGroupReference: WeakReference<ViewGroup>?,
        val noizzAdWeight: Int,
        val biugoAdID:String

)
