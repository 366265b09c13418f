package com.duowan.mobile.kinds2

import android.util.Log

typealias Kind = com.duowan.mobile.kind.core.Kind
typealias KindStorage = com.duowan.mobile.kind.core.KindRegistry
typealias KindMapSyringe = com.duowan.mobile.kind.core.KindMapSyringe
typealias LruCache<K, V> = android.util.LruCache<K, V>

/**
 * The maps the module syringes fill: experiment key to base Kind class, and that class to its
 * spec (KindWrapper).
 */
object KindRegistry {
    val features: MutableMap<String, Class<out Kind>> = java.util.concurrent.ConcurrentHashMap()
    val wrappers: MutableMap<Class<out Kind>, Class<out com.duowan.mobile.main.kinds.wrapper.KindWrapper<*, *>>> = java.util.concurrent.ConcurrentHashMap()
}

object KindLogger {
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }
}
