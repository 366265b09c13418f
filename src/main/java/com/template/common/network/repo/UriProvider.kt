package com.template.common.network.repo

/**
 * The hosts of the repositories.
 */
object UriProvider {
    @JvmField
    val BIUGO_COUNTRY_ENV = EnvHost("http://overseas.example", "http://test-overseas.example")

    @JvmField
    val BIUGO_API_ENV = EnvHost("http://api.app.example", "http://test-api.app.example")
}
