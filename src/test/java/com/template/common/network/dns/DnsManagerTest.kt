/*
 * Checks DnsManager.lookup: a name resolves to addresses the first time and comes from the memory
 * cache the second time, a literal IP is typed as direct, and an unresolvable name gives a failed
 * result with its error set.
 */
package com.template.common.network.dns

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's resolver, as the request metrics ask it (MetricsMonitorListener.dnsEnd). */
@RunWith(RobolectricTestRunner::class)
class DnsManagerTest {

    @Test
    fun namesResolveOnceThenComeFromTheCache() {
        val dns = DnsManager.instance
        val first = dns.lookup("localhost")
        assertTrue(first.toString(), first.list!!.any { it.hostAddress == "127.0.0.1" })
        assertEquals(DnsResult.TYPE_MEMORY_CACHE, dns.lookup("localhost").type)
        assertEquals(DnsResult.TYPE_IP_DIRECT, dns.lookup("127.0.0.1").type)

        // .invalid is a reserved top-level name, so this lookup cannot succeed on any resolver.
        val unknown = dns.lookup("nowhere.invalid")
        assertFalse(unknown.isSuccess())
        assertNotNull(unknown.error)
    }
}
