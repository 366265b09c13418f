/*
 * Loads its ad items one at a time and falls back to the next item whenever one fails to load.
 * loadAd attaches a proxy listener to every item but starts only the first. Each failure starts
 * the following item, and failure of the last item is passed to the set's own callbacks. The item
 * that loads is remembered, and isLoaded, isValidated and show all go through it.
 */
package mt.ads.base

import android.util.Log
import mt.service.ad.AdItem
import mt.service.ad.ProxyAdListener

/**
 * chaining ads: once error occurs, it will fallthrough to the next ads
 *
 * */
class AdSet(private val adItems: Array<AdItem>) : BaseAdItem() {

    private var chosenItem: AdItem? = null

    override fun destroy() {
        adItems.forEach { item ->
            item.destroy()
        }
    }

    override fun isLoaded(): Boolean {
        return chosenItem?.isLoaded() ?: false
    }

    override fun isValidated(): Boolean {
        return chosenItem?.isValidated() ?: false
    }

    override fun show() {
        chosenItem?.showOnLoaded()
    }

    override fun loadAd() {
        adItems.forEachIndexed { index, item ->
            item.setAdListener(object : ProxyAdListener(this) {
                override fun onAdLoadSuccess() {
                    // Remembered so later show calls go to the item that actually loaded; until
                    // then the set reports not loaded.
                    chosenItem = item
                    this@AdSet.onAdLoadSuccess()
                }

                override fun onAdLoadFailed(code: Int, error: Error?) {
                    // For three items, a failure at index 2 has no successor, so the whole set
                    // fails.
                    if (index + 1 <= adItems.lastIndex) {
                        Log.i("Aditem", "load failed next aditem")
                        adItems[index + 1].loadAd()
                    } else {
                        this@AdSet.onAdLoadFailed(code, error)
                        Log.i("Aditem", "load failed NO next aditem")
                    }
                }
            })
        }
        adItems.firstOrNull()?.loadAd()
    }

}
