package mt.service.appsflyer

import android.content.Context

/**
 * Keeps the deferred deep link (from the install referrer) and the tag it carries.
 */
interface IDeeplinkService {
    fun init(context: Context)

    fun cacheDeepLink(deepLink: String)

    /** The "tag" query parameter of the cached deep link, or null. */
    val tag: String?
}
