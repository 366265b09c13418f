package mt.service.ad

/**
 * Hands every callback on to the given listener (none when null); subclasses override the ones
 * they want.
 */
open class ProxyAdListener(private val listener: AdListener?) : AdListener {
    override fun onAdLoadSuccess() {
        listener?.onAdLoadSuccess()
    }

    override fun onAdLoadFailed(code: Int, error: Error?) {
        listener?.onAdLoadFailed(code, error)
    }

    override fun onAdOpened() {
        listener?.onAdOpened()
    }

    override fun onAdClosed() {
        listener?.onAdClosed()
    }

    override fun onAdCompleted() {
        listener?.onAdCompleted()
    }

    override fun onAdImpression() {
        listener?.onAdImpression()
    }

    override fun onAdLeftApplication() {
        listener?.onAdLeftApplication()
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
    }
}
