/*
 * openHeader serves ITEMS for every play-list request on a local JDK HttpServer, appending each
 * query to a StringBuffer, and points HttpMasterV2 at it. It launches PlayHeadFragment through
 * SimpleFragmentActivity.launch and builds the started intent into an activity itself. It idles
 * the main looper until the banner strip has two items and the content pager's adapter reports at
 * least 1000 pages, then lays the strip out at 720×200 so its children exist. tearDown stops the
 * server, resets TapClock, removes both kept preferences and overwrites the cached deep link, so
 * no state reaches the next test.
 */
package com.template.list.home.playhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import com.template.common.deeplink.TaggedTiming;
import com.template.common.network.http.HttpMasterV2;
import com.template.list.R;
import com.template.list.home.TabMaterialActivity;
import com.template.list.home.databean.BannerInfo;
import com.template.list.music.util.TapClock;
import com.template.util.pref.SharedPrefUtils;
import com.template.util.widget.SimpleFragmentActivity;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import mt.service.appsflyer.IDeeplinkService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

/**
 * The banner header shows the banner lists of the material server (served on 127.0.0.1) and keeps
 * them for the next start, turns its pages by itself, opens an item's link on a tap and puts the
 * items of a deep link's tag first.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayHeadFragmentTest {

    /**
     * Two items. Only the second lists Cats among its keywords, and the deep-link test expects it
     * moved ahead of Funny.
     */
    private static final String ITEMS = "[{\"url\":\"app://jump?action=tab&title=Funny&type=funny\",\"text\":\"Funny\",\"keywords\":\"fun\"},"
            + "{\"url\":\"app://jump?action=tab&title=Cats&type=cats\",\"text\":\"Cats\",\"keywords\":\"pets,Cats\"}]";

    private HttpServer server;
    /**
     * A StringBuffer, since the handler thread appends while the test thread reads.
     */
    private final StringBuffer queries = new StringBuffer();
    private SimpleFragmentActivity activity;
    private PlayHeadFragment fragment;

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        TapClock.forget();
        SharedPrefUtils.remove(PlayHeadFragment.PREF_PLAY_BANNER);
        SharedPrefUtils.remove(PlayHeadFragment.PREF_PLAY_CONTENT);
        Axis.Companion.getService(IDeeplinkService.class).cacheDeepLink("");
    }

    private RecyclerView openHeader() throws Exception {
        // the material server answers both lists (type 1: banner strip, type 2: content pager)
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/biugo-material/getPlayList", exchange -> {
            queries.append(exchange.getRequestURI().getQuery()).append(';');
            byte[] body = ("{\"code\":0,\"data\":" + ITEMS + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpMasterV2.INSTANCE.init(base, base, base);

        fragment = new PlayHeadFragment();
        SimpleFragmentActivity.Companion.launch(RuntimeEnvironment.getApplication(), fragment, "Banner");
        // launch only records the start on the application. The test takes that intent from the
        // shadow and builds the activity itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(SimpleFragmentActivity.class, started).setup().get();
        RecyclerView banner = fragment.getView().findViewById(R.id.play_banner);
        ViewPager content = fragment.getView().findViewById(R.id.play_content);
        // the lists are shown once the server answers
        for (int i = 0; i < 200 && (banner.getAdapter().getItemCount() < 2 || content.getAdapter().getCount() < 1000); i++) {
            // Allows 200 rounds of 25 ms. On timeout nothing throws here; the tests' assertions
            // fail instead.
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Lays out the strip so its children exist for getChildAt.
        banner.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 720, 200);
        return banner;
    }

    private String text(RecyclerView banner, int index) {
        return ((TextView) banner.getChildAt(index).findViewById(R.id.play_banner_text)).getText().toString();
    }

    @Test
    public void headerShowsAndKeepsTheServersItemsTurnsItsPagesAndOpensATappedItem() throws Exception {
        RecyclerView banner = openHeader();
        assertEquals(2, banner.getAdapter().getItemCount());
        assertEquals("Funny", text(banner, 0));
        // The banner request asks for type 1 with count 10. The message lists every query
        // received.
        assertTrue(queries.toString(), queries.toString().contains("type=1&count=10"));
        // The served list is kept in preferences for the next start.
        assertTrue(SharedPrefUtils.getString(PlayHeadFragment.PREF_PLAY_BANNER, "").contains("Cats"));
        ViewPager content = fragment.getView().findViewById(R.id.play_content);
        assertEquals(0, content.getCurrentItem());
        // Ten seconds of looper time must move the content pager from page 0 to page 1 without any
        // input.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, content.getCurrentItem());

        // Reset right before the tap, as tearDown also does after each test.
        TapClock.forget();
        banner.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        // The tap on Cats opens TabMaterialActivity with the title from that item's link and a
        // from extra of 99.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TabMaterialActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Cats", opened.getStringExtra("title"));
        assertEquals(99, opened.getIntExtra("from", 0));
    }

    @Test
    public void deepLinkTagPutsTheItemsOfThatKeywordFirst() throws Exception {
        RecyclerView banner = openHeader();
        // The deep link is cached first, then the timing event for the same tag is posted on Sly.
        // Idling delivers it.
        Axis.Companion.getService(IDeeplinkService.class).cacheDeepLink("app://jump?action=tab&tag=cats");
        Sly.Companion.post(new TaggedTiming("cats", 0L));
        ShadowLooper.idleMainLooper();
        // The strip is laid out again so its children show the reordered list.
        banner.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 720, 200);

        assertEquals("Cats", text(banner, 0));
        assertEquals("Funny", text(banner, 1));
    }
}
