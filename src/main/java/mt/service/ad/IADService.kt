package mt.service.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/**
 * Ad slots by id: the app hands its slot list in as JSON (addADConfig), then loads and shows the
 * ads of a slot.
 */
interface IADService {
    fun initializeAds(context: Context)

    fun createAdSet(id: Int, context: Activity, container: ViewGroup?): AdItem?

    fun adid(contxt: Context): String?

    fun limitAdTrack(contxt: Context): Boolean?

    fun addADConfig(json: String)

    fun addADConfig(serverADConfig: ServerADConfig)

    fun clearADConfig()

    fun canShowAD(id: Int): Boolean

    fun showADIfCould(id: Int, context: Activity?, container: ViewGroup?, listener: AdListener? = null): Boolean

    fun destroyAd(id: Int)
}
