/*
 * Checks the deep-link service and parser. One test caches a link and expects its tag from the
 * same service and also from a fresh service after init, which stands in for the next start. The
 * other test passes scheme and host pairs to the parser and expects only the app's own
 * combinations to be accepted.
 */
package com.template.common.deeplink

import android.net.Uri
import mt.service.appsflyer.IDeeplinkService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.athena.core.axis.Axis

/** Deep links: which links are the app's, and the deferred link with its tag. */
@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {

    @Test
    fun deferredLinkKeepsItsTagAcrossStarts() {
        // Axis returns the registered implementation; the !! fails the test at once if none is
        // registered.
        val service = Axis.getService(IDeeplinkService::class.java)!!
        assertNull(service.tag)
        service.cacheDeepLink("samplelite://jump?action=tab&tag=Holi")
        // The tag is the tag query parameter of the cached link.
        assertEquals("Holi", service.tag)
        // the next start reads the cached link back
        val next = DeeplinkServiceImpl()
        next.init(RuntimeEnvironment.getApplication())
        assertEquals("Holi", next.tag)
    }

    @Test
    fun recognisesTheAppsLinks() {
        val parser = DeeplinkIntentParser.getInstance()
        assertTrue(parser.isDeeplinkUri(Uri.parse("samplelite://jump?action=tab")))
        assertTrue(parser.isDeeplinkUri(Uri.parse("lite://play.google.com?action=web")))
        // The right scheme with another host is rejected, and so is the right host under http, so
        // both scheme and host are checked.
        assertFalse(parser.isDeeplinkUri(Uri.parse("samplelite://other?action=tab")))
        assertFalse(parser.isDeeplinkUri(Uri.parse("http://jump?action=tab")))
        assertTrue(parser.isApplink("https://share.example/v/1"))
        assertTrue(parser.isApplink("http://b.short.example/x"))
        assertTrue(parser.isApplink("sampleshare://jump?id=1"))
        // For the share scheme the host matters as well: jump passes and other fails.
        assertFalse(parser.isApplink("sampleshare://other?id=1"))
        assertFalse(parser.isApplink("https://other.example/"))
    }
}
