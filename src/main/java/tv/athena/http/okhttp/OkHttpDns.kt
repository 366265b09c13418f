package tv.athena.http.okhttp

import java.net.InetAddress
import okhttp3.Dns
import tv.athena.http.api.IDns

/** OkHttp's host lookup through the app's IDns, the system's when that finds nothing. */
class OkHttpDns(private val dns: IDns) : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val found = dns.lookup(hostname)
        return if (found.isNullOrEmpty()) Dns.SYSTEM.lookup(hostname) else found
    }
}
