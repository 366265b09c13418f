/*
 * Drives LayerConfigManager under Robolectric with hand-written JSON responses and a local HTTP
 * server. Parsed experiments are looked up by key and saved in the background through TaskRunner,
 * and a fresh manager reads them back in init. An HTTP failure must report a state code and leave
 * the earlier layers in place, and unparseable text must leave no config.
 */
package com.yy.abtest.config2

import com.sun.net.httpserver.HttpServer
import com.yy.abtest.StateCode
import com.yy.abtest.client.ABTestClientImpl
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import com.yy.abtest.util.TaskRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayerConfigManagerTest {
    private fun client() = ABTestClientImpl().apply { context = RuntimeEnvironment.getApplication() }

    /**
     * Queues a marker task on TaskRunner and waits up to five seconds for it to run, giving
     * earlier background work time to finish; the result of await is ignored.
     */
    private fun drainTasks() {
        val done = CountDownLatch(1)
        TaskRunner.getInstance().execute { done.countDown() }
        done.await(5, TimeUnit.SECONDS)
    }

    @Test
    fun fetchedLayersAreKeptForTheNextStart() {
        val client = client()
        val manager = LayerConfigManager(client)
        // Group values are read from the key spelled groudValue; the second entry has no key and
        // must not become an experiment.
        manager.onConfigResponse("{\"data\":[{\"key\":\"watermark\",\"value\":\"b\",\"groudValue\":{\"value\":2}}," +
                "{\"value\":\"no key\"}]}")
        assertEquals(2, manager.getExperiment("watermark").groupValue.optInt("value"))
        assertNull(manager.getExperiment("other"))
        // Lets the background save finish before a second manager for the same client reads it
        // back in init.
        drainTasks()

        val next = LayerConfigManager(client)
        next.init()
        drainTasks()
        assertEquals("b", next.getExperiment("watermark").value)
    }

    @Test
    fun errorStatusKeepsTheFetchedLayers() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path answers status 500 with a four-byte body, so the request reaches the server
        // but fails on its status.
        server.createContext("/") { it.sendResponseHeaders(500, 4); it.responseBody.use { b -> b.write("oops".toByteArray()) } }
        server.start()
        val states = LinkedBlockingQueue<Int>()
        val client = object : ABTestClientImpl() {
            override fun notifyState(action: String, state: Int) { states.add(state) }
        }.apply { context = RuntimeEnvironment.getApplication() }
        val manager = LayerConfigManager(client)
        manager.onConfigResponse("{\"data\":[{\"key\":\"watermark\",\"value\":\"b\",\"groudValue\":{\"value\":2}}]}")
        // Drops the states reported while the first response was applied, so the poll below sees
        // only the HTTP request's outcome.
        states.clear()
        try {
            manager.get("http://127.0.0.1:${server.address.port}/layers")
            // The request completes off the test thread, hence the ten-second wait; on timeout,
            // poll returns null and the comparison fails.
            assertEquals(StateCode.STATE3_HTTP_FAIL.ordinal, states.poll(10, TimeUnit.SECONDS))
            assertEquals("b", manager.getExperiment("watermark").value)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun badResponseKeepsNoConfig() {
        val manager = LayerConfigManager(client())
        manager.onConfigResponse("not json")
        assertNull(manager.getExperiment("watermark"))
    }
}
