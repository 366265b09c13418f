/*
 * Base for ads that tracks load state, reports requests, shows, clicks and failures, and forwards
 * every ad event to one optional listener. showOnLoaded either reports and shows at once or stores
 * that step until onAdLoadSuccess. onAdLoadSuccess marks the item loaded, stamps the load time,
 * runs and clears any stored show, then notifies the listener. Subclasses must override show,
 * since the default throws.
 */
package mt.ads.base

import android.util.Log
import mt.service.ad.AdItem
import mt.service.ad.AdListener
import tv.athena.klog.api.KLog

abstract class BaseAdItem : AdItem, AdListener {

    private var adListener: AdListener? = null
    private var loaded: Boolean = false
    private var loadTime: Long = 0

    // ad unit id to report
    var adUnitId: String? = null

    // ad platform id to report
    var adPlatform: Int? = null

    // ad id to report
    var adId: Int? = null

    /**
     * Holds at most one deferred show; a second showOnLoaded call before loading replaces the
     * first.
     */
    private var pendingShowOperation: Runnable? = null

    override fun showOnLoaded() {
        val postShowOperation = object : Runnable {
            override fun run() {
                Log.i("Aditem", "executing post show")
                ADReporter.reportADShown(adId, adPlatform, adUnitId)
                show()
            }
        }
        // A loaded ad older than an hour fails isValidated, so the show is deferred until the next
        // load success instead of running.
        if (isLoaded() && isValidated()) {
            Log.i("Aditem", "ad is loaded and validate...showing")
            postShowOperation.run()
        } else {
            Log.i("Aditem", "ad is NOT loaded and validate...posting")
            pendingShowOperation = postShowOperation
        }
    }

    override fun loadAd() {
        ADReporter.reportRequestAD(adId, adPlatform, adUnitId)
    }

    protected open fun show() {
        throw RuntimeException("Subclass of BaseAdItem must implement this method")
    }

    override fun isValidated(): Boolean {
        // Example: loaded at time 0, a check at 3,599,999 ms gives true and one at 3,600,000 ms
        // gives false.
        return isLoaded() && (System.currentTimeMillis() - loadTime) < ONE_HOUR_MILL
    }

    override fun isLoaded(): Boolean {
        return loaded
    }

    override fun destroy() {

    }

    override fun setAdListener(adListener: AdListener?) {
        this.adListener = adListener
    }

    /**
     * open api for sub-classes
     *
     * */
    override fun onAdLoadSuccess() {
        KLog.i(TAG, "${this::class.java} onAdLoadSuccess")
        this.loaded = true
        this.loadTime = System.currentTimeMillis()
        // The stored show runs before the listener hears of success, and it is cleared so that a
        // repeated success does not show the ad twice.
        pendingShowOperation?.run()
        pendingShowOperation = null
        adListener?.onAdLoadSuccess()
    }

    override fun onAdLoadFailed(code: Int, error: Error?) {
        KLog.i(TAG, "${this::class.java} onAdLoadFailed $code ${error?.localizedMessage}")
        // Only failures are reported as completed requests here; success sends no completion
        // report.
        ADReporter.reportRequestCompleted(adId, code.toString(), error?.localizedMessage, adPlatform, adUnitId)
        adListener?.onAdLoadFailed(code, error)
    }

    override fun onAdClosed() {
        adListener?.onAdClosed()
    }

    override fun onAdLeftApplication() {
        adListener?.onAdLeftApplication()
    }

    override fun onAdOpened() {
        adListener?.onAdOpened()
    }

    override fun onAdClicked() {
        ADReporter.reportADClicked(adId, adPlatform, adUnitId)
        adListener?.onAdClicked()
    }

    override fun onAdImpression() {
        adListener?.onAdImpression()
    }

    override fun onAdCompleted() {
        adListener?.onAdCompleted()
    }

    companion object {
        /**
         * An Int in milliseconds, equal to 3,600,000.
         */
        const val ONE_HOUR_MILL = 3600 * 1000
        private const val TAG = "AdItem"
    }

}
