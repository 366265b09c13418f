/*
 * Points the app's HTTP base at a local JDK HttpServer that answers the recommend endpoint with
 * three materials and records each query. It checks that the strip asks with the last opened
 * material's id and shows the answer in order.
 */
package com.template.list.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.pj.funny.video.MainProcess;
import com.sun.net.httpserver.HttpServer;
import com.template.common.network.http.HttpMasterV2;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.network.MaterialApiHolder;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import mt.service.abtest.IMaterialRecommendService;
import mt.service.template.IMaterialService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import tv.athena.core.axis.Axis;

/** The strip of materials recommended next to the one being made, as the make screen asks for it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MaterialRecommendLayoutTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence a thread-safe
     * list.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();

    @After
    public void stop() {
        // Stops at once, with no delay for open exchanges.
        server.stop(0);
    }

    @Test
    public void stripShowsTheMaterialsRecommendedForTheLastOpenedOne() throws Exception {
        // Port 0 takes a free loopback port; the real port is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/biugo-material/getRecommendMaterialList", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            // Code 0 and one page of three items, r1 to r3; only biId is set on each.
            byte[] body = ("{\"code\":0,\"data\":{\"totalPageCount\":1,\"list\":[{\"biId\":\"r1\"},{\"biId\":\"r2\"},{\"biId\":\"r3\"}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so closing the stream in the try block ends the
            // response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        MainProcess.declare();
        RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // All three bases go to the same local server.
        HttpMasterV2.INSTANCE.init(base, base, base);
        // Drops a shared API left by an earlier test in this JVM, before the strip makes its
        // request.
        MaterialApiHolder.sharedApi = null;
        MaterialItem opened = new MaterialItem();
        opened.biId = "b42";
        // The strip's request must carry this id, b42, as the first assertion checks.
        Axis.Companion.getService(IMaterialService.class).setLastMaterial(opened);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialRecommendLayout strip = (MaterialRecommendLayout) Axis.Companion.getService(IMaterialRecommendService.class).createLayout(activity);
        // Up to 200 rounds of 25 ms real time, running queued main-looper work each time, until
        // three items arrive.
        for (int i = 0; i < 200 && strip.getMMaterialAdapter().getData().size() < 3; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(queries.get(0), queries.get(0).contains("b42"));
        assertEquals(3, strip.getMMaterialAdapter().getData().size());
        // Order is kept: the second item of the reply, r2, sits at index 1.
        assertEquals("r2", strip.getMMaterialAdapter().getData().get(1).getItem().biId);
    }
}
