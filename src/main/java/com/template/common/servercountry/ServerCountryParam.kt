package com.template.common.servercountry

import com.template.list.home.servercountry.LocationInfo

/**
 * Body of the server-country query: the SIM operator and country, the system country and the
 * device location.
 */
data class ServerCountryParam(
    val simOperator: String?,
    val simCountry: String?,
    val sysCountry: String?,
    val locationInfo: LocationInfo?
)
