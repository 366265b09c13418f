/*
 * Drives the shared request manager against a fresh LocalServer for each test. The query helper
 * submits a string query and pumps the main looper until either listener fills a field, then the
 * tests assert on the delivered body, the error, or the request lines the server recorded.
 * Together they cover query encoding, init with an interceptor, cache-first reuse and a server
 * error status.
 */
package com.template.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The shared request queue once init(Context, String) has run, asking a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private LocalServer server;
    /**
     * Set by the success and error listeners on the main looper; query clears both first, so a
     * value left from an earlier call cannot end the wait early.
     */
    private String answer;
    private RequestError failure;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Runs before every test on the singleton; the second argument is a relative path built
        // with the platform separator.
        RequestManager.instance().init(RuntimeEnvironment.getApplication(), "biugo" + File.separator + "http");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private void query(String path, RequestParam param) throws InterruptedException {
        answer = null;
        failure = null;
        StringQueryRequest request = RequestManager.instance().submitStringQueryRequest(server.url() + path, param,
                response -> answer = response, error -> failure = error);
        assertNotNull(request);
        LocalServer.awaitMain(() -> answer != null || failure != null);
    }

    @Test
    public void queryCarriesItsParamsAndDeliversTheBody() throws Exception {
        DefaultRequestParam param = new DefaultRequestParam();
        param.put("id", "a b");
        server.reply("200 OK", "{\"ok\":true}");

        query("/q", param);

        assertEquals("{\"ok\":true}", answer);
        // A space in a parameter is sent form-encoded as "+", and a GET without a body carries the
        // parameters in the query string.
        assertEquals("GET /q?id=a+b HTTP/1.1", server.requestLines.get(0));
    }

    @Test
    public void initWithInterceptorsServesQueries() throws Exception {
        // deInit first, so the next init, whose interceptor returns true for every request, sets
        // up the shared instance again.
        RequestManager.instance().deInit();
        RequestManager.instance().init(RuntimeEnvironment.getApplication(), "biugo" + File.separator + "http",
                request -> true);
        server.reply("200 OK", "fine");

        query("/i", null);

        assertEquals("fine", answer);
    }

    @Test
    public void cacheFirstAnswersRepeatsFromTheCache() throws Exception {
        server.reply("200 OK", "first");
        query("/plain", null);
        server.reply("200 OK", "second");
        query("/plain", null);
        // no cache headers: the stored copy is stale at once, so the server is asked again
        assertEquals("second", answer);
        // Each plain query reached the server, so two request lines are recorded.
        assertEquals(2, server.requestLines.size());

        DefaultRequestParam cacheFirst = new DefaultRequestParam();
        cacheFirst.setCacheController(new UseCacheFirstCacheController());
        server.reply("200 OK", "kept");
        query("/first", cacheFirst);
        server.reply("200 OK", "new");
        query("/first", cacheFirst);
        assertEquals("kept", answer);
        // Only the first cache-first query reached the server (2 + 1 = 3); the second was answered
        // with the stored "kept".
        assertEquals(3, server.requestLines.size());
    }

    @Test
    public void serverErrorCarriesTheStatus() throws Exception {
        server.reply("503 Unavailable", "down");

        query("/down", null);

        assertNull(answer);
        assertTrue(failure instanceof ServerError);
        // A 503 comes back through the error listener as a ServerError that keeps the status code,
        // and the success listener is never called.
        assertEquals(503, failure.responseData.statusCode);
    }
}
