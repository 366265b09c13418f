/*
 * Creates a kind's wrapper by looking up its wrapper class in KindRegistry.wrappers and calling
 * that class's (KindStorage, Class) constructor reflectively.
 */
package com.duowan.mobile.kinds2

import com.duowan.mobile.main.kinds.wrapper.KindWrapper

class KindsFactory {
    fun <T : Kind> create(clz: Class<T>, storage: KindStorage): KindWrapper<T, *>? {
        val c = KindRegistry.wrappers[clz]
        // An unregistered kind, a missing constructor or a failing constructor each give null
        // instead of an exception.
        return try {
            c!!.getDeclaredConstructor(KindStorage::class.java, Class::class.java).newInstance(storage, clz) as KindWrapper<T, *>
        } catch (e: Exception) {
            null
        }
    }

    fun featureClasses(): Set<Class<out Kind>> {
        return KindRegistry.wrappers.keys
    }
}
