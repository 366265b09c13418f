/*
 * Callbacks for an ad's load result and its later display and click events.
 */
package mt.service.ad

interface AdListener {
    fun onAdLoadSuccess()

    fun onAdLoadFailed(code: Int, error: Error?)

    fun onAdOpened()

    fun onAdClosed()

    fun onAdCompleted()

    fun onAdImpression()

    fun onAdLeftApplication()

    fun onAdClicked()
}
