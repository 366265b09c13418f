/*
 * An okhttp Dns that resolves names through the system resolver and hands strings that look like
 * IP literals straight to Dns.SYSTEM. lookup decides with isNotIP, sends one fixed hostname
 * through lookupWithGslb and every other name through lookupSystem, and both routes reach
 * Dns.SYSTEM.lookup and reportData. An empty result falls through to a second Dns.SYSTEM lookup.
 */
package com.template.webview

import okhttp3.Dns
import tv.athena.klog.api.KLog
import java.net.InetAddress
import java.net.UnknownHostException

class GslbDnsResolver : Dns {

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String?): List<InetAddress> {
        // A null hostname throws NullPointerException here, not UnknownHostException.
        if (isNotIP(hostname!!)) {
            val start = System.currentTimeMillis()
            val addresses = ArrayList<InetAddress>()
            if (hostname == "activity.service.example") {
                val gslbAddresses = lookupWithGslb(hostname)
                addresses.addAll(gslbAddresses)
            } else {
                val list = lookupSystem(hostname)
                addresses.addAll(list)
            }
            // The time and addresses are logged only when the lookup found something.
            if (!addresses.isEmpty()) {
                KLog.i("BaseDns", "[HTTP] lookup host cost:" + (System.currentTimeMillis() - start) + "ms addresses:"
                        + addresses)
                return addresses
            }
        } else {
            KLog.i("BaseDns", "No need use GSLB dns !")
        }
        return Dns.SYSTEM.lookup(hostname)
    }

    @Throws(UnknownHostException::class)
    private fun lookupWithGslb(hostname: String): ArrayList<InetAddress> {
        val addresses = ArrayList<InetAddress>()
        addresses.addAll(lookupSystem(hostname))
        return addresses
    }

    @Throws(UnknownHostException::class)
    private fun lookupSystem(hostname: String): List<InetAddress> {
        val list = Dns.SYSTEM.lookup(hostname)
        reportData("gslb://$hostname", "type:0,$list")
        return list
    }

    private fun isNotIP(address: String): Boolean {
        if (address.length < 7 || address.length > 15 || "" == address) {
            return true
        }
        // An IP address consists of dots and digits only
        val arr = address.toCharArray()
        var notIpFlag = false
        for (element in arr) {
            // Any character other than a digit or a dot marks a name, e.g. "localhost"; no octet
            // ranges are checked, so "1234567" still counts as an IP.
            if (!(element == '.' || Character.isDigit(element))) {
                notIpFlag = true
                break
            }
        }
        return notIpFlag
    }

    private fun reportData(url: String, info: String) {}

}
