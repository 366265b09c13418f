package tv.athena.filetransfer.impl.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/** Helps the transfer process into the foreground: bound, it hands itself out. */
open class ForegroundAssistService : Service() {

    inner class LocalBinder : Binder() {
        fun getService(): ForegroundAssistService = this@ForegroundAssistService
    }

    override fun onBind(intent: Intent?): IBinder = LocalBinder()
}
