package com.template.common.network.dns

import com.template.util.BasicConfig
import com.template.util.hiido.HiidoManager
import com.yy.gslbsdk.HttpDnsService
import java.net.UnknownHostException

/**
 * The app's resolver (cache, GSLB, then the configured addresses), shared by the network stack.
 */
class DnsManager private constructor() {
    private val dns: IDns by lazy {
        DnsImp(HttpDnsService.getService(BasicConfig.getInstance().appContext, "YOUR_GSLB_APP_ID", null, HiidoManager.getHiidoId()))
    }

    fun lookup(host: String): DnsResult = try {
        dns.lookup(host)
    } catch (e: UnknownHostException) {
        DnsResult(host).also {
            it.type = DnsResult.TYPE_GSLB_ERROR
            it.error = e
        }
    }

    companion object {
        @JvmStatic
        val instance: DnsManager by lazy { DnsManager() }
    }
}
