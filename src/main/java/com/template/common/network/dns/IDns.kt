package com.template.common.network.dns

import java.net.UnknownHostException

/**
 * A host name resolver that answers with a DnsResult (its type tells where the answer came from).
 */
interface IDns {
    @Throws(UnknownHostException::class)
    fun lookup(host: String): DnsResult
}
