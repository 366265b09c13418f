package com.template.common.process

import android.app.Application
import android.support.annotation.Keep

/**
 * Base of the per-process inits that ApplicationInternal picks by process name.
 */
@Keep
abstract class BaseProcessInit : IProcessInit {
    protected var application: Application? = null

    override fun init(application: Application, processName: String) {
        this.application = application
    }

    override fun delayTask(application: Application) {
    }

    override fun onTerminate() {
        application = null
    }
}
