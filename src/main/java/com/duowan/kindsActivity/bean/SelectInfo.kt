package com.duowan.kindsActivity.bean

import com.duowan.mobile.kind.base.KindSpec

/**
 * One experiment row of the A/B debug screen.
 */
class SelectInfo(spec: KindSpec<*, *>, val type: Int) {
    val wrapper = Wrapper(spec)

    class Wrapper(private val spec: KindSpec<*, *>) {
        fun storageKey(): String = spec.key

        fun nick(): String = spec.displayName

        /** The variants in index order, each named by its value and class. */
        val allFeaturesInstance: List<Feature>
            get() = spec.allKinds.mapIndexed { i, kind -> Feature("${spec.getKeyAt(i)}: ${kind?.javaClass?.simpleName}") }
    }

    class Feature(val name: String)
}
