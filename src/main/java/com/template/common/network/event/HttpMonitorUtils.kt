package com.template.common.network.event

object HttpMonitorUtils {
    /**
     * Returns the url without its query string.
     */
    fun getUrlPrefix(url: String): String {
        val indexOf = url.indexOf('?', 0)
        // With no '?', or one at index 0, the url is returned unchanged.
        return if (indexOf <= 0) {
            url
        } else {
            url.substring(0, indexOf)
        }
    }
}
