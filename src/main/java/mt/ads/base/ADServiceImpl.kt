/*
 * Implements the registered IADService, mostly by forwarding to AdManager: creating ad sets,
 * initializing, managing configs, checking and showing ads, and destroying them. The advertising
 * id and the limit-ad-tracking flag are fetched on demand from an IAdmobAdService found through
 * Axis. They are cached in instance fields. Configs arrive one at a time or as a JSON array parsed
 * with Gson, and each entry is added to AdManager in list order.
 */
package mt.ads.base

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import mt.service.ad.AdItem
import mt.service.ad.AdListener
import mt.service.ad.IADService
import mt.service.ad.ServerADConfig
import mt.ads.base.platform.IAdmobAdService

import tv.athena.core.axis.Axis
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog

@ServiceRegister
class ADServiceImpl : IADService {
    companion object {
        private const val TAG = "ADServiceImpl"
    }

    override fun createAdSet(id: Int, context: Activity, container: ViewGroup?): AdItem? {
        return AdManager.createAdSet(id, context, container)
    }

    override fun initializeAds(context: Context) {
        return AdManager.initializeAds(context)
    }

    /**
     * Cache for the advertising id. Null means not yet fetched or not available, so every call
     * retries the lookup until a non-null id is obtained.
     */
    private var adid: String? = null
    override fun adid(contxt: Context): String? {
        if (adid != null) {
            return adid
        } else {
            // An exception from the lookup or from the service is logged and swallowed, and the
            // field keeps its previous value, which is what gets returned.
            try {
                val admobService: IAdmobAdService? = Axis.getService(IAdmobAdService::class.java)
                if (admobService != null) {
                    adid = admobService.adid(contxt)
                } else {
                    adid = null
                }
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage ?: e.toString())
            }
        }
        return adid
    }

    /**
     * Cached like adid: a false answer is kept, but a null one causes a new lookup on the next
     * call.
     */
    private var limitAdTrack: Boolean? = null
    override fun limitAdTrack(contxt: Context): Boolean? {
        if (limitAdTrack != null) {
            return limitAdTrack
        } else {
            try {
                val admobService: IAdmobAdService? = Axis.getService(IAdmobAdService::class.java)
                if (admobService != null) {
                    limitAdTrack = admobService.limitAdTrack(contxt)
                } else {
                    limitAdTrack = null
                }
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage ?: e.toString())
            }
        }
        return limitAdTrack
    }

    override fun addADConfig(json: String) {
        try {
            // The anonymous TypeToken keeps the List<ServerADConfig> element type, which erasure
            // would otherwise lose. A null result skips the loop.
            val configList = Gson().fromJson<List<ServerADConfig>>(json, object : TypeToken<List<ServerADConfig>>() {}.type)
            configList?.let {
                for (item in it) {
                    AdManager.addADConfig(item)
                }
            }
        } catch (e: JsonSyntaxException) {
            KLog.e(TAG, "getServerConfig convert json fail : ${e.localizedMessage}")
        }
    }

    override fun addADConfig(serverADConfig: ServerADConfig) {
        AdManager.addADConfig(serverADConfig)
    }

    override fun clearADConfig() {
        AdManager.clearADConfig()
    }

    override fun canShowAD(id: Int): Boolean {
        return AdManager.canShowAD(id)
    }

    override fun showADIfCould(id: Int, context: Activity?, container: ViewGroup?, listener: AdListener?): Boolean {
        return AdManager.showADIfCould(id, context, container, listener)
    }

    override fun destroyAd(id: Int) {
        AdManager.destroyAd(id)
    }
}
