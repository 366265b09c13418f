package com.template.common.network.repo

import com.template.util.env.EnvUriSetting
import com.template.util.uriprovider.Env

/**
 * A server's base URL for each environment of the debug switch (Dev is the test server).
 */
class EnvHost(private val product: String, private val test: String, private val pre: String = product) {
    fun getHost(): String = when (EnvUriSetting.getUriSetting()) {
        Env.Dev -> test
        Env.ProductPre -> pre
        else -> product
    }
}
