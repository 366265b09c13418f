package com.garletia

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.duowan.kindsActivity.SelectionKindStorage
import com.duowan.mobile.kind.core.KindRegistry
import com.duowan.mobile.kinds2.Kinds
import com.duowan.mobile.kinds2.KindsFactory
import com.yy.abtest.ABTestFactory

/**
 * Starts the experiment client and the kinds, whose values come from the client's layer results.
 */
class ABTestManager private constructor() {
    private val initFinish = MutableLiveData<Boolean>()

    fun initABTest(context: Context, appid: String, hiidoAppkey: String) {
        val client = ABTestFactory.getClient()
        client.init(context, hiidoAppkey, appid)
        Kinds.init(SelectionKindStorage(object : KindRegistry {
            // The layer result of an experiment key holds its variant under "value".
            override fun getInt(key: String, defaultValue: Int?): Int? =
                client.getLayerConfig(key).optInt("value", defaultValue ?: 0)
        }), KindsFactory())
        Kinds.addFeatureMap(arrayOf("FunnyVideo\$\$abtest"))
        initFinish.postValue(true)
    }

    fun initFinishLiveData(): LiveData<Boolean> = initFinish

    companion object {
        val instance: ABTestManager by lazy { ABTestManager() }
    }
}
