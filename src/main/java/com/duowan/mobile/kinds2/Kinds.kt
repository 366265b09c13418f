/*
 * Static front for a single KindsImpl that init creates. Calling init again replaces it and drops
 * every wrapper already built. of throws UnsupportedOperationException before init, while
 * featuresWrapper and addFeatureMap fail on the null instance.
 */
package com.duowan.mobile.kinds2

import com.duowan.mobile.main.kinds.wrapper.KindWrapper

object Kinds {
    private var instance: KindsImpl? = null

    val featuresWrapper: List<KindWrapper<*, *>>
        get() = instance!!.featuresWrapper

    @JvmStatic
    fun init(storage: KindStorage, factory: KindsFactory) {
        instance = KindsImpl(storage, factory)
    }

    @JvmStatic
    fun <T : Kind> of(clz: Class<T>): T {
        if (instance != null) {
            return instance!!.of(clz)
        }
        throw UnsupportedOperationException("call Kinds.init().")
    }

    @JvmStatic
    fun addFeatureMap(moduleNameArray: Array<String>?) {
        KindLogger.i("Kinds", "[addFeatureMap] moduleNameArray: ${moduleNameArray?.contentToString()}")
        // A null or empty array only logs. Otherwise names are injected in order and each result
        // is ignored.
        if (moduleNameArray != null && moduleNameArray.isNotEmpty()) {
            moduleNameArray.forEach { moduleName ->
                instance!!.addFeatureMap(moduleName)
            }
        }
    }
}
