package com.template.list

import android.app.Application

/**
 * Entry point of the material-list part. The main process calls init once at start; the list
 * part keeps the application for the pieces that need a context before any screen opens.
 */
class ListManager private constructor() {

    var application: Application? = null
        private set

    fun init(app: Application) {
        application = app
    }

    companion object {
        @JvmStatic
        val instance: ListManager by lazy { ListManager() }
    }
}
