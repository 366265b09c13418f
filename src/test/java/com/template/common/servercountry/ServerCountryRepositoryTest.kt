package com.template.common.servercountry

import com.elbelix.template.api.BaseDataRepository
import com.template.list.home.servercountry.LocationInfo
import com.template.util.CommonUtils
import com.template.util.http.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server-country query as the home screen sends it, against a server on this machine. */
@RunWith(RobolectricTestRunner::class)
class ServerCountryRepositoryTest {
    private lateinit var server: LocalServer

    // the host is fixed per environment: the test points the repository's Retrofit at this machine
    private fun pointAt(host: String) = BaseDataRepository::class.java.getDeclaredMethod("initRetrofit", String::class.java)
            .apply { isAccessible = true }.invoke(ServerCountryRepository, host)

    @Before
    fun setUp() {
        server = LocalServer()
        pointAt(server.url() + "/")
        CommonUtils.setDebugCountry("")
    }

    @After
    fun tearDown() {
        pointAt(ServerCountryRepository.getEnvHost().getHost())
        server.close()
        CommonUtils.setDebugCountry("")
    }

    private fun ask() = ServerCountryRepository.getCountryCode(ServerCountryParam("72405", "br", "BR", LocationInfo())).blockingFirst()

    @Test
    fun answeredCountryBecomesTheServerCountry() {
        server.reply("200 OK", """{"code":0,"countryCode":"BR"}""")
        assertEquals("BR", ask().countryCode)
        assertEquals("BR", CommonUtils.getServerCountry())
        assertTrue(server.requestLines[0], server.requestLines[0].startsWith("POST /country/getCountryCode"))

        // an empty answer keeps the stored country
        server.reply("200 OK", """{"code":0,"countryCode":""}""")
        ask()
        assertEquals("BR", CommonUtils.getServerCountry())
    }
}
