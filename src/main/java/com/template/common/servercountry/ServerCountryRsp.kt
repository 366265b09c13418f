package com.template.common.servercountry

/**
 * Reply of /country/getCountryCode: the country code the servers answer for.
 */
class ServerCountryRsp {
    var code: Int = 0
    var message: String? = null
    var countryCode: String? = null
}
