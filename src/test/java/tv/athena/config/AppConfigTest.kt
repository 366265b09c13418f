package tv.athena.config

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.athena.util.AppContexts
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.sly.Sly

/** Remote config against a config server on this machine. */
@RunWith(RobolectricTestRunner::class)
class AppConfigTest {
    private lateinit var server: HttpServer
    private val asked = AtomicInteger()
    @Volatile
    private var answer = """{"result":0,"bssVersion":1,"configs":{"refresh_interval_time":"60","flag":"true","size":"5","obj":"{\"a\":3}"}}"""

    class Obj {
        var a = 0
    }

    @Before
    fun startServer() {
        // set by the app start; a test run without it sets it here
        if (AppContexts.sAppContext == null) {
            AppContexts.init(RuntimeEnvironment.getApplication())
        }
        // the config provider outlives a test but the emulated clock restarts: forget the last refresh
        // time an earlier test left, or this test's refreshes are dropped as too frequent
        AppConfig::class.java.getDeclaredField("manager").apply { isAccessible = true }.get(AppConfig)?.let { m ->
            val provider = m.javaClass.getDeclaredField("provider").apply { isAccessible = true }.get(m)
            provider.javaClass.getDeclaredField("lastRefreshConfigTime").apply { isAccessible = true }.setLong(provider, 0)
        }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/config") { exchange ->
            asked.incrementAndGet()
            val body = answer.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun fetchesCachesAndRefreshes() {
        val heard = ArrayList<String>()
        AppConfig.registerKeyChanged("size", object : ConfigKeyChangedCallBack {
            override fun keyChanged(valuse: String) {
                heard.add(valuse)
            }
        })
        // the provider drops refreshes less than a second apart (the emulated clock starts near 0)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        AppConfig.init("testbss", "http://127.0.0.1:${server.address.port}")
        // when the app start has initialised the config already, its provider is asked to refresh from here
        AppConfig.serverUrl = "http://127.0.0.1:${server.address.port}"
        Sly.postMessage(RefreshConfigEvent())
        waitFor("first config") { AppConfig.getInt("size", 0) == 5 }

        assertTrue(AppConfig.getBoolean("flag", false))
        assertEquals(3, AppConfig.get("obj", Obj::class.java, Obj()).a)
        assertEquals("dflt", AppConfig.getString("missing", "dflt"))
        waitFor("key listener") { heard == listOf("5") }

        // a refresh event over the bus makes the provider ask the server again
        answer = answer.replace("\"size\":\"5\"", "\"size\":\"7\"")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        val before = asked.get()
        Sly.postMessage(RefreshConfigEvent())
        waitFor("refreshed config") { AppConfig.getInt("size", 0) == 7 }
        assertTrue(asked.get() > before)
        waitFor("changed key heard") { heard == listOf("5", "7") }
    }
}
