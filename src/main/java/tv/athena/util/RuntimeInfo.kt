package tv.athena.util

import android.content.Context

/** The start facts of AppContexts under the names some callers use. */
object RuntimeInfo {
    val sAppContext: Context
        get() = AppContexts.sAppContext

    val isBuildConfigDebug: Boolean
        get() = AppContexts.isDebuggable
}
