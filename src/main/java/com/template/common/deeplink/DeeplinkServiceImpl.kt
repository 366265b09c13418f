/*
 * Holds the deferred deep link in memory and in preferences: init reloads it, cacheDeepLink
 * replaces both copies, and tag reads the link's tag query parameter.
 */
package com.template.common.deeplink

import android.content.Context
import android.net.Uri
import com.template.util.pref.SharedPrefUtils
import mt.service.appsflyer.IDeeplinkService

/**
 * Keeps the deferred deep link across launches; its "tag" orders the home banner.
 */
class DeeplinkServiceImpl : IDeeplinkService {
    private var deepLink: String? = null

    override fun init(context: Context) {
        deepLink = SharedPrefUtils.getString(KEY_DEEPLINK, "")
        GoogleDeeplinkManager.loadGoogleAdId(context)
    }

    override fun cacheDeepLink(deepLink: String) {
        this.deepLink = deepLink
        SharedPrefUtils.put(KEY_DEEPLINK, deepLink)
    }

    /**
     * A null or empty link gives null, and so does a link without a tag parameter.
     */
    override val tag: String?
        get() = deepLink?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it).getQueryParameter("tag") }

    companion object {
        private const val KEY_DEEPLINK = "pref_key_defer_deeplink"
    }
}
