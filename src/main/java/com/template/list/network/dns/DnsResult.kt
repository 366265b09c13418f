/*
 * Holds the outcome of resolving one host: its addresses, an optional error and a type code naming
 * where the answer came from. The lookuping flag and the type setter share the object's lock.
 * canAndSetLookup lets one caller claim the lookup while the type is TYPE_INIT, and assigning any
 * other type releases that claim. The companion factories build a result from GSLB info, from an
 * address list, or by copying another result under a new type.
 */
package com.template.list.network.dns

import com.yy.gslbsdk.DnsResultInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("BooleanMethodIsAlwaysInverted")
class DnsResult(val host: String) {
    // 这个host的所有ip
    var list: List<InetAddress>? = null
    var error: UnknownHostException? = null

    private val lookuping = AtomicBoolean(false)

    // Leaving the init state ends any pending lookup
    @DnsResultType
    var type = TYPE_INIT
        @Synchronized set(value) {
            if (value != TYPE_INIT) {
                lookuping.set(false)
            }
            field = value
        }

    /**
     * A null list and an empty list both count as failure.
     */
    fun isSuccess(): Boolean {
        return !list.isNullOrEmpty()
    }

    /**
     * Only the first caller gets true while the type is TYPE_INIT; later calls get false, because
     * either the flag stays set or the type has moved on.
     */
    @Synchronized fun canAndSetLookup(): Boolean {
        return type == TYPE_INIT && !lookuping.getAndSet(true)
    }

    fun setIps(host: String, info: DnsResultInfo) {
        // Entries that do not split into four dot-separated parts, such as IPv6 text, are dropped,
        // and a null mIps leaves list null. Each kept address carries host as its name, with no
        // DNS query.
        list = info.mIps?.filter { it.split(dotRegex).size == 4 }?.map { InetAddress.getByAddress(host, parseIpv4Address(it)) }
    }

    override fun toString(): String {
        return "Host:$host Type:${getTypeStr()} Code:${this.hashCode()} "
    }

    private fun getTypeStr(): String {
        return when (type) {
            TYPE_INIT -> "Init"
            TYPE_GSLB_LOCAL -> "Gslb Local"
            TYPE_GSLB_REMOTE -> "Gslb Remote"
            TYPE_SYSTEM_DNS -> "System Dns"
            TYPE_DNS_CONFIG -> "Config Dns"
            TYPE_MEMORY_CACHE -> "Memory"
            TYPE_IP_DIRECT -> "ip direct"
            TYPE_GSLB_ERROR -> "Error"
            else -> "WTF $type"
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class DnsResultType

    companion object {
        const val TYPE_INIT = 0
        const val TYPE_GSLB_LOCAL = 1
        const val TYPE_GSLB_REMOTE = 2
        const val TYPE_SYSTEM_DNS = 3
        const val TYPE_DNS_CONFIG = 4
        const val TYPE_MEMORY_CACHE = 5
        const val TYPE_IP_DIRECT = 6
        const val TYPE_GSLB_ERROR = -2

        @Throws(UnknownHostException::class)
        fun create(host: String, info: DnsResultInfo?, @DnsResultType type: Int): DnsResult {
            return DnsResult(host).apply {
                this.type = type
                info?.let { setIps(host, it) }
            }
        }

        fun create(
            ipList: List<InetAddress>,
            @DnsResultType type: Int
        ): DnsResult {
            // An empty list gives an empty host; otherwise the first address's name is used, which
            // may need a reverse lookup if it has none.
            val hostName = ipList.firstOrNull()?.hostName ?: ""
            return DnsResult(hostName).apply {
                this.type = type
                this.list = ipList
            }
        }

        fun create(result: DnsResult, @DnsResultType type: Int): DnsResult {
            return DnsResult(result.host).apply {
                this.type = type
                this.list = result.list
                this.error = result.error
                this.lookuping.set(false)
            }
        }

        private val dotRegex = Regex("\\.")

        fun parseIpv4Address(ips: String): ByteArray {
            val bs = ByteArray(4)
            val ipsS = ips.split(dotRegex)
            // Input without exactly four dot-separated parts is rejected with UnknownHostException.
            if (ipsS.size == bs.size) {
                for (index in bs.indices) {
                    bs[index] = ipsS[index].toInt().toByte()
                }
            } else {
                throw UnknownHostException("Not an IPv4 address: $ips")
            }
            return bs
        }
    }

}
