/*
 * Runnable that hands the raw JS parameter string and the optional callback to the web API's
 * setNavigationBar. UiJsModule posts it to the UI thread.
 */
package com.template.webview.device

import mt.service.web.IJsApiModule
import mt.service.web.IJsSupportWebApi

internal class SetNavigationBarRunnable constructor(private val api: IJsSupportWebApi,
                                                    private val s: String,
                                                    private val callback: IJsApiModule.IJSCallback?): Runnable {

    override fun run() {
        // The callback is passed through unchanged, so any reply to the page must come from
        // setNavigationBar and not from UiJsModule.
        api.setNavigationBar(s, callback)
    }
}
