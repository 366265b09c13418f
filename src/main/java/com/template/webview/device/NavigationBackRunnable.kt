/*
 * Runnable that triggers the web API's back navigation; UiJsModule posts it to the UI thread.
 */
package com.template.webview.device

import mt.service.web.IJsSupportWebApi

internal class NavigationBackRunnable constructor(private val api: IJsSupportWebApi): Runnable {

    override fun run() {
        api.doNavigationBack()
    }
}
