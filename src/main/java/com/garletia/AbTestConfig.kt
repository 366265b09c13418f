package com.garletia

import android.content.Context
import android.content.SharedPreferences
import com.template.util.BasicConfig

/**
 * Local experiment settings: a value stored here stands for the default variant's value.
 */
object AbTestConfig {
    @JvmField
    val settings: SharedPreferences =
        BasicConfig.getInstance().appContext.getSharedPreferences("abtest_settings", Context.MODE_PRIVATE)
}
