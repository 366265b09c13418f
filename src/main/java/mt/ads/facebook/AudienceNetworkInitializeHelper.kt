package mt.ads.facebook

import android.content.Context
import com.facebook.ads.AudienceNetworkAds

/**
 * Starts the Audience Network SDK once per process.
 */
object AudienceNetworkInitializeHelper {
    fun initialize(context: Context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context)
        }
    }
}
