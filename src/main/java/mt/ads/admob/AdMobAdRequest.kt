/*
 * Builds the request used for AdMob loads; create returns a new request with default builder
 * settings on every call.
 */
package mt.ads.admob

import com.google.android.gms.ads.AdRequest

object AdMobAdRequest {
    private val TEST_DEVICE_LIST = listOf(
        "A0BD3F699A596D130E301B468B5DB7BA",
        "6D76AC79D20E69D706FAF6DC437472D3",
        "2B6FA1AC94EB2F890A0AA41593AB74B7"
    )

    fun create(): AdRequest {
        return AdRequest.Builder().build()
    }
}
