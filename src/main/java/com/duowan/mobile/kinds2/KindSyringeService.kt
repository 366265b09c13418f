/*
 * Loads a per-module syringe class by reflection and has it fill the shared kind and wrapper maps.
 * The class name comes from a fixed package prefix plus the module name, and the instance is built
 * with its no-argument constructor and kept in an LruCache. init must run before inject, because
 * both fields start as null.
 */
package com.duowan.mobile.kinds2

import com.duowan.mobile.main.kinds.wrapper.KindWrapper

class KindSyringeService {

    private var classCache: LruCache<String, KindMapSyringe>? = null
    private var blackList: MutableList<String>? = null

    companion object {
        private val PACKAGE = "com.duowan.mobile.kinds."
    }

    fun init() {
        classCache = LruCache(6)
        blackList = mutableListOf()
    }

    fun inject(moduleName: String, feature: Map<String, Class<out Kind>>, wrappers: Map<Class<out Kind>, Class<out KindWrapper<*, *>>>): Boolean {
        // For module "home" the key is "com.duowan.mobile.kinds.KindMapSyringe$$home", since a "$"
        // not followed by a name stays literal.
        val key = "${PACKAGE}KindMapSyringe$$$moduleName"

        try {
            // modules whose syringe class failed to load are not tried again
            if (blackList!!.contains(key)) {
                return false
            }

            var kindMapSyringe = classCache!!.get(key)

            if (kindMapSyringe == null) {
                kindMapSyringe = (Class.forName(key).getConstructor().newInstance() as KindMapSyringe)
            }

            kindMapSyringe.injectKinds(feature, wrappers)
            // The instance is stored only after injectKinds returns, so a syringe that throws is
            // never cached.
            classCache!!.put(key, kindMapSyringe)
            return true
        } catch (exception: Exception) {
            // A missing class, a failed cast or an exception from injectKinds all blacklist the
            // key, and later calls return false at once.
            blackList!!.add(key)
        }

        return false
    }
}
