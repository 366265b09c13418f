/*
 * Runnable that hides the web API's navigation bar; UiJsModule posts it to the UI thread.
 */
package com.template.webview.device

import mt.service.web.IJsSupportWebApi

internal class HideNavigationBarRunnable constructor(private val api: IJsSupportWebApi): Runnable {

    override fun run() {
        api.hideNavigationBar()
    }
}
