package mt.service.ad

/**
 * One loadable ad (or a chain of them, see AdSet).
 */
interface AdItem {
    fun loadAd()

    fun showOnLoaded()

    fun isLoaded(): Boolean

    fun isValidated(): Boolean

    fun destroy()

    fun setAdListener(adListener: AdListener?)
}
