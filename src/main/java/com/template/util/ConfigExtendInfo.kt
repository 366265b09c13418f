package com.template.util

/**
 * The client facts that AppConfigInit hands to the remote config as its extend info (as JSON), so
 * the server can pick values by country, network, time, device bucket and ROM.
 */
data class ConfigExtendInfo(
    val language: String?,
    val mccMnc: String?,
    val country: String?,
    val hdid: String?,
    val hour: String?,
    val minute: String?,
    val nowHour: Int,
    val nowMinute: Int,
    val channel: String?,
    val minHashCode: Int,
    val deviceRandom: Int,
    val debug: Int,
    val rom: String?
)
