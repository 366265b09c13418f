package com.template.common.appsflyer

/**
 * What the install referrer gave on the first launch; kept in preferences as JSON.
 */
class InstallReferrerConfig {
    var status: InstallReferrerStatus? = null
    var referrer: String = ""
    var from: String? = null
    var deepLink: String? = null
    var utmMedium: String? = null
    var utmTerm: String? = null
    var utmContent: String? = null
    var utmCampaign: String? = null
    var anid: String? = null
    var installBeginTime: String? = null
    var installFinishTime: String? = null
}

enum class InstallReferrerStatus {
    SUCCESS,
    NOT_SUPPORTED,
    UNAVAILABLE
}
