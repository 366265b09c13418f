package com.template.util.arch

import android.app.Activity
import android.os.Looper

fun Activity.lifecycleSafe(run: () -> Unit) {
    if (isDestroyed || isFinishing) return
    if (Looper.getMainLooper() == Looper.myLooper()) {
        run.invoke()
    } else {
        // Off the main thread, this posts to the decor view; the block is dropped if there is no
        // window, or if the activity is finishing or destroyed by the time it runs.
        window?.decorView?.post { if (!isDestroyed && !isFinishing) run.invoke() }
    }
}
