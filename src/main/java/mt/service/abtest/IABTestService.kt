package mt.service.abtest

import android.arch.lifecycle.LiveData
import android.content.Context

/**
 * The A/B test service: starts the experiment client and answers from the current variants.
 */
interface IABTestService {
    fun initABTest(context: Context, appid: String, hiidoAppkey: String)

    fun abtestConfig(): Map<String, String>

    fun isInitFinish(): Boolean

    fun isInitFinishLiveData(): LiveData<Boolean>

    fun watermarkTestDefault(): Boolean

    fun watermarkTestPlanA(): Boolean

    fun makeDialogIsQuality(): Boolean

    fun purchaseVideoTest(): Int

    fun bannerABTest(): Int
}
