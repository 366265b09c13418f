/*
 * openCategory serves a two-item feed on the feed path of a local JDK HttpServer and points
 * HttpMasterV2 at it. It starts TabMaterialActivity with title, type and from extras. It then
 * idles the main looper until the page in fragment_container holds two items, or about 5 s pass,
 * and keeps the activity in a field. The tests check the title bar, the feed and its query, that a
 * recreated activity holds one feed fragment, and that tapping a card adds the intro dialog.
 */
package com.template.list.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.pj.funny.video.MainProcess;
import com.pj.funny.video.R;
import com.sun.net.httpserver.HttpServer;
import com.template.common.network.http.HttpMasterV2;
import com.template.edit.videoeditor.MaterialIntroDialog;
import com.template.list.network.MaterialApiHolder;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The category page (route /templatelist/tab) shows the feed of one category type from the
 * material API, served by a local server on 127.0.0.1 set through HttpMasterV2.init.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TabMaterialActivityTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test thread. Only the last request's
     * query is kept.
     */
    private volatile String feedQuery;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Set by openCategory, then read by each test.
     */
    private TabMaterialActivity activity;

    private HomeMaterialSubFragment openCategory() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/biugo-material/getMaterialListV2", exchange -> {
            feedQuery = exchange.getRequestURI().getQuery();
            // The second item carries only id, biId and biName, so a card with no image or preview
            // must still load.
            byte[] body = ("{\"code\":0,\"data\":{\"nextCursor\":\"\",\"list\":["
                    + "{\"id\":11,\"biId\":\"a\",\"biName\":\"First\",\"biImg\":\"http://127.0.0.1/a.png\","
                    + "\"biPreviewVideo\":\"http://127.0.0.1/a.mp4\"},"
                    + "{\"id\":12,\"biId\":\"b\",\"biName\":\"Second\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        MainProcess.declare();
        RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpMasterV2.INSTANCE.init(base, base, base);
        MaterialApiHolder.sharedApi = null;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabMaterialActivity.class)
                .putExtra("title", "Funny").putExtra("type", "funny").putExtra("from", 3);
        activity = Robolectric.buildActivity(TabMaterialActivity.class, intent).setup().get();
        HomeMaterialSubFragment page = (HomeMaterialSubFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The adapter can be null until the page creates it, so that is checked before the item
        // count.
        for (int i = 0; i < 200 && (page.getMMaterialAdapter() == null || page.getMMaterialAdapter().getData().size() < 2); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return page;
    }

    @Test
    public void categoryPageShowsTheFeedOfItsType() throws Exception {
        HomeMaterialSubFragment page = openCategory();

        assertEquals("Funny", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
        assertEquals(2, page.getMMaterialAdapter().getData().size());
        assertEquals("First", page.getMMaterialAdapter().getData().get(0).biName);
        // The first request asks for page 1 of its type. The message shows the query on failure.
        assertTrue(feedQuery, feedQuery.contains("type=funny") && feedQuery.contains("page=1"));
    }

    @Test
    public void turningThePageKeepsOneFeed() throws Exception {
        openCategory();
        // A second activity from the same intent is set up and then recreated, as a screen turn
        // does.
        TabMaterialActivity turned = Robolectric.buildActivity(TabMaterialActivity.class, activity.getIntent())
                .setup().recreate().get();

        long feeds = turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragment_container).count();
        // Exactly one fragment in the container: recreation must not stack a second feed on the
        // restored one.
        assertEquals(1, feeds);
    }

    @Test
    public void tappingACardOfTheFeedOpensItsIntroDialog() throws Exception {
        HomeMaterialSubFragment page = openCategory();
        RecyclerView list = page.getView().findViewById(R.id.material_recycler_view);
        // Without measure and layout the RecyclerView has no child views, and getChildAt(0) would
        // be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        // taps less than half a second (wall clock) after the last one anywhere in the app are dropped
        Thread.sleep(510);
        list.getChildAt(0).findViewById(R.id.material_card_cell).performClick();
        ShadowLooper.idleMainLooper();

        MaterialIntroDialog dialog = (MaterialIntroDialog) activity.getSupportFragmentManager().findFragmentByTag("intro dialog");
        // The dialog must be found by its tag and also be added.
        assertTrue(dialog != null && dialog.isAdded());
    }
}
