package com.duowan.kindsActivity.store

import android.content.Context
import com.template.util.BasicConfig

/**
 * The variant picked on the A/B debug screen, per experiment key: 0 means the server's value,
 * n the n-th variant.
 */
object SelectionStore {
    private val prefs
        get() = BasicConfig.getInstance().appContext.getSharedPreferences("kinds_selection", Context.MODE_PRIVATE)

    fun saveSelectedIndex(key: String, index: Int) {
        prefs.edit().putInt(key, index).apply()
    }

    fun getSelectedIndex(key: String): Int = prefs.getInt(key, 0)
}
