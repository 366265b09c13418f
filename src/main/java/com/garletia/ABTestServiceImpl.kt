/*
 * Answers the app's A/B-test queries. Setup and readiness are passed on to the ABTestManager
 * singleton, and each experiment's current variant number is read through Kinds.of(...).value().
 * Readiness is offered both as a plain flag and as LiveData, so callers can either check it once
 * or observe when setup ends.
 */
package com.garletia

import android.arch.lifecycle.LiveData
import android.content.Context
import com.galdetec.AbTestApi
import com.galdetec.AbTestBase
import com.galdetec.BannerAbTest
import com.galdetec.MaterialBackupOneAbTest
import com.galdetec.MaterialBackupTwoAbTest
import com.galdetec.MaterialPreviewAbTest
import com.galdetec.PurchaseVideoAbTest
import com.galdetec.TemplateRecommondAbTest
import com.galdetec.WatermarkAbTest
import com.duowan.mobile.kinds2.Kinds
import mt.service.abtest.IABTestService
import tv.athena.annotation.ServiceRegister

@ServiceRegister
class ABTestServiceImpl : IABTestService {

    override fun initABTest(context: Context, appid: String, hiidoAppkey: String) {
        ABTestManager.instance.initABTest(context, appid, hiidoAppkey)
    }

    /**
     * Builds a new map from each experiment's key to its variant number as a string, so variant 1
     * becomes "1". The banner and AbTestBase experiments are left out.
     */
    override fun abtestConfig(): Map<String, String> {
        return HashMap<String, String>().also {
            it[Kinds.of(WatermarkAbTest::class.java).key] = Kinds.of(WatermarkAbTest::class.java).value().toString()
            it[Kinds.of(TemplateRecommondAbTest::class.java).key] = Kinds.of(TemplateRecommondAbTest::class.java).value().toString()
            it[Kinds.of(PurchaseVideoAbTest::class.java).key] = Kinds.of(PurchaseVideoAbTest::class.java).value().toString()
            it[Kinds.of(MaterialPreviewAbTest::class.java).key] = Kinds.of(MaterialPreviewAbTest::class.java).value().toString()
            it[Kinds.of(MaterialBackupOneAbTest::class.java).key] = Kinds.of(MaterialBackupOneAbTest::class.java).value().toString()
            it[Kinds.of(MaterialBackupTwoAbTest::class.java).key] = Kinds.of(MaterialBackupTwoAbTest::class.java).value().toString()
        }
    }

    override fun isInitFinish(): Boolean {
        // A LiveData with no value yet reads as null, and that is reported as not finished.
        return ABTestManager.instance.initFinishLiveData().value ?: false
    }

    override fun isInitFinishLiveData(): LiveData<Boolean> {
        return ABTestManager.instance.initFinishLiveData()
    }

    /**
     * Variant 0 is treated as the default group. Any other number returns false.
     */
    override fun watermarkTestDefault(): Boolean {
        return Kinds.of(WatermarkAbTest::class.java).value() == 0
    }

    override fun watermarkTestPlanA(): Boolean {
        // True only for variant 1, so variant 0 or 2 both give false.
        return Kinds.of(WatermarkAbTest::class.java).value() == 1
    }

    override fun makeDialogIsQuality(): Boolean {
        // Reads the AbTestBase experiment and treats variant 1 as the quality choice.
        return Kinds.of(AbTestBase::class.java).value() == 1
    }

    @AbTestApi
    override fun purchaseVideoTest(): Int {
        // Returns the raw variant number so callers can branch on each group themselves.
        return Kinds.of(PurchaseVideoAbTest::class.java).value()
    }

    override fun bannerABTest(): Int {
        // Returns the banner experiment's raw variant number, which is not included in
        // abtestConfig.
        return Kinds.of(BannerAbTest::class.java).value();
    }

    companion object {
        private const val TAG = "ABTestServiceImpl"
    }


}
