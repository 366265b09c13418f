/*
 * Holds the result of resolving one host: its IPv4 addresses or an error, and an integer type code
 * for the source that produced them. The companion factories build instances from a GSLB
 * DnsResultInfo, an address list, a dotted IPv4 string or another result, and parse each IP string
 * with parseIpv4Address. One caller can claim the instance for a lookup while its type is
 * TYPE_INIT, and storing any other type releases that claim.
 */
package com.template.common.network.dns

import com.yy.gslbsdk.DnsResultInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class DnsResult(val host: String) {
    var list: List<InetAddress>? = null
    var error: UnknownHostException? = null
    @DnsResultType
    var type = TYPE_INIT
        /**
         * 设置DnsResult的类型
         */
        @Synchronized
        set(type) {
            // 类型不是初始状态时说明已经有结果，清除正在lookup的标记
            if (type != TYPE_INIT) {
                // This setter and canAndSetLookup both lock the instance, so storing a result
                // cannot interleave with a claim check.
                isLookuping.set(false);
            }
            field = type
        }
    private val isLookuping = AtomicBoolean(false)

    @Retention(AnnotationRetention.RUNTIME)
    annotation class DnsResultType

    fun setIps(host: String, info: DnsResultInfo) {
        val ips = info.mIps
        // Each string in mIps becomes one address carrying the given host name; a null mIps leaves
        // list null, which isSuccess reports as failure.
        list = ips?.toList()?.map {
            InetAddress.getByAddress(host, parseIpv4Address(it))
        }
    }

    fun isSuccess(): Boolean {
        return list != null && list?.isEmpty() == false
    }

    /**
     * 如果host没有在lookup，就设置这个实例为lookup的
     */
    @Synchronized
    fun canAndSetLookup(): Boolean {
        // Only the first caller gets true while type is TYPE_INIT; later callers find the flag
        // already set and get false until a non-init type is stored.
        return type == TYPE_INIT && !isLookuping.getAndSet(true)
    }

    override fun toString(): String {
        return "Host:$host Type:${getTypeStr()} Code:${hashCode()} "
    }

    private fun getTypeStr(): String {
        when (type) {
            TYPE_INIT -> "Init"
            TYPE_GSLB_LOCAL -> "Gslb Local"
            TYPE_GSLB_REMOTE -> "Gslb Remote"
            TYPE_SYSTEM_DNS -> "System Dns"
            TYPE_DNS_CONFIG -> "Config Dns"
            TYPE_MEMORY_CACHE -> "Memory"
            TYPE_IP_DIRECT -> "ip direct"
            TYPE_GSLB_ERROR -> "Error"
            else -> "WTF $type"
        }.also {
            return it
        }
    }

    companion object {
        private val IPV4_REGEX = Regex("\\.")

        /**
         * 初始状态
         */
        const val TYPE_INIT = 0
        const val TYPE_GSLB_LOCAL = 1
        const val TYPE_GSLB_REMOTE = 2
        const val TYPE_SYSTEM_DNS = 3
        const val TYPE_DNS_CONFIG = 4
        const val TYPE_MEMORY_CACHE = 5
        /**
         * 直接使用IP
         */
        const val TYPE_IP_DIRECT = 6
        /**
         * 错误状态
         */
        const val TYPE_GSLB_ERROR = -2

        /**
         * 通过结果数据结构，host，和结果类型创建{@link DnsResult}
         */
        @Throws(UnknownHostException::class)
        fun create(host: String, info: DnsResultInfo?, @DnsResultType type: Int): DnsResult {
            return DnsResult(host).also {
                it.type = type
                it.list = info?.mIps?.toList()?.map {
                    InetAddress.getByAddress(host, parseIpv4Address(it))
                }
            }
        }

        /**
         * 通过ip列表来创建{@link DnsResult}
         */
        fun create(ipList: List<InetAddress>, @DnsResultType type: Int): DnsResult {
            // An empty ipList gives an empty host name; otherwise hostName of the first address
            // may do a reverse lookup if that address was built without a name.
            return DnsResult(ipList.firstOrNull()?.hostName ?: "").also {
                it.type = type
                it.list = ipList
            }
        }

        /**
         * 通过指定的host和ipv4地址来创建{@link DnsResult}，里面的域名解析结果就没办法知道了，所以ip对应的host是用户设置的host
         * @param ips 存放ipv4的字符串
         */
        fun create(host: String, ips: String, @DnsResultType type: Int): DnsResult {
            return DnsResult(host).also {
                it.type = type
                it.list = listOf(InetAddress.getByAddress(host, parseIpv4Address(ips)))
            }
        }

        /**
         * 通过一个已有的{@link DnsResult}来创建一个新的结果实例
         */
        fun create(result: DnsResult, @DnsResultType type: Int): DnsResult {
            return DnsResult(result.host).also {
                it.type = type
                it.list = result.list
                it.error = result.error
                // The type setter clears the flag only for non-init types, so this reset also
                // covers a copy made with TYPE_INIT.
                it.isLookuping.set(false)
            }
        }

        fun parseIpv4Address(ips: String): ByteArray {
            val ip = ByteArray(4)
            val address = ips.split(IPV4_REGEX);
            // Input without exactly four dot-separated parts returns the untouched four-byte array
            // instead of throwing.
            if (address.size != ip.size) return ip
            for (i in ip.indices) {
                // Non-numeric parts throw NumberFormatException; toByte keeps the low eight bits,
                // so "192" becomes -64 and "300" becomes 44.
                ip[i] = Integer.parseInt(address[i]).toByte()
            }
            return ip
        }
    }
}
