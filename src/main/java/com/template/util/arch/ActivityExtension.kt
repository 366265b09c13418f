package com.template.util.arch

import android.app.Activity
import android.os.Looper

fun Activity.lifecycleSafe(run: () -> Unit) {
    if (isDestroyed || isFinishing) return
    if (Looper.getMainLooper() == Looper.myLooper()) {
        run.invoke()
    } else {
        // Off the main thread, this posts to the decor view; the block is dropped if there is no
        // window.
        window?.decorView?.post { run.invoke() }
    }
}
