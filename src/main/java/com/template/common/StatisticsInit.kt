package com.template.common

import android.content.Context
import com.template.util.hiido.HiidoManager

/**
 * Starts the statistics SDK for the process, under the given channel.
 */
object StatisticsInit {
    private const val HIIDO_APP_KEY = "YOUR_HIIDO_APP_KEY"

    fun init(context: Context, channel: String) {
        HiidoManager.initHiido(context, HIIDO_APP_KEY, channel)
    }
}
