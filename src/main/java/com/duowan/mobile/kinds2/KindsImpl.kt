/*
 * Lazily builds one wrapper per kind class through the factory and caches it in a concurrent map,
 * and of returns that wrapper's current value cast to the requested type. addFeatureMap has the
 * syringe service fill the KindRegistry maps that the factory reads. A module therefore has to be
 * injected before its kinds are requested.
 */
package com.duowan.mobile.kinds2

import com.duowan.mobile.main.kinds.wrapper.KindWrapper
import java.util.concurrent.ConcurrentHashMap

class KindsImpl(private val mStorage: KindStorage, private val mFactory: KindsFactory) {

    private val mFeatures = ConcurrentHashMap<Class<out Kind>, KindWrapper<*, *>>()
    private val mSyringeService = KindSyringeService()

    val featuresWrapper: List<KindWrapper<*, *>>
        get() {
            val list = mutableListOf<KindWrapper<*, *>>()
            val featureClasses = featureClasses()
            if (featureClasses.isNotEmpty()) {
                featureClasses.forEach { clz ->
                    list.add(wrapper(clz))
                }
            }
            return list
        }

    init {
        // Property initializers run before this block, so mSyringeService already exists here.
        mSyringeService.init()
    }

    fun <T : Kind> of(clz: Class<T>): T {
        return wrapper(clz).current as T
    }

    fun <T : Kind> wrapper(c: Class<T>?): KindWrapper<*, *> {
        var wrapper = mFeatures[c as Class<T>]
        if (wrapper == null) {
            // A null from the factory becomes a RuntimeException naming the class, and nothing is
            // cached for it.
            wrapper = create(c) ?: throw RuntimeException("Kind is not used properly, is class:${c.simpleName} add kind's annotation")
            mFeatures[c] = wrapper
        }

        return wrapper
    }

    private fun <T : Kind> create(c: Class<T>?): KindWrapper<T, *>? {
        return mFactory.create(c!!, mStorage)
    }

    private fun featureClasses(): Set<Class<out Kind>> {
        return mFactory.featureClasses()
    }

    // 注入 Module
    fun addFeatureMap(moudleName: String): Boolean {
        // Returns false when the module's syringe cannot be loaded or failed before.
        return mSyringeService.inject(moudleName, KindRegistry.features, KindRegistry.wrappers)
    }
}
