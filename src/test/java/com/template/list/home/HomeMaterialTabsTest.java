package com.template.list.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import com.pj.funny.video.MainProcess;
import com.pj.funny.video.R;
import com.sun.net.httpserver.HttpServer;
import com.template.common.MainActivity;
import com.template.common.network.http.HttpMasterV2;
import com.template.list.network.MaterialApiHolder;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import server.Server;

/**
 * The home tab loads its category tabs from the material API; a local server on 127.0.0.1 stands
 * in for it, set as the material host through HttpMasterV2.init.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeMaterialTabsTest {

    /**
     * Set only by startHome. The card test uses replacement instead.
     */
    private HttpServer server;
    private Server replacement;
    /**
     * Handlers run on the server's threads, so additions and the test's reads go through this list
     * under its own lock.
     */
    private final List<String> queries = new ArrayList<>();
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    /**
     * Every request to the path gets the same status and body. The query is recorded first, and it
     * may be null if the URL has none.
     */
    private void serve(String path, int status, String json) {
        server.createContext(path, exchange -> {
            synchronized (queries) {
                queries.add(exchange.getRequestURI().getQuery());
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the UTF-8 byte count, not the character count. Headers must be sent
            // before the body, and closing the stream ends the exchange.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private HomeMaterialNewFragment startHome(String categoriesJson, int status) throws Exception {
        // Port 0 takes a free port, which is why the base URL can only be built after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/biugo-material/getMaterialCateList", status, categoriesJson);
        // The feed answers with an empty list, so pages load with no cards.
        serve("/biugo-material/getMaterialListV2", 200, "{\"code\":0,\"data\":{\"list\":[]}}");
        server.start();
        // With LazyApplication ON, the application is made on the first getApplication call. The
        // process is declared before that call.
        MainProcess.declare();
        RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpMasterV2.INSTANCE.init(base, base, base);
        // Cleared before the activity is built.
        MaterialApiHolder.sharedApi = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        return (HomeMaterialNewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 × 25 ms, about 5 s. It does not fail on timeout; the assertions that follow
        // do.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        // Only the card test sets replacement. The proxy is cleared before that server stops.
        if (replacement != null) {
            Server.clearProxy();
            replacement.stop();
        }
    }

    @Test
    public void homeShowsTheCategoriesOfTheMaterialApiAsTabs() throws Exception {
        HomeMaterialNewFragment home = startHome("{\"code\":0,\"data\":["
                + "{\"id\":1,\"name\":\"Funny\",\"type\":\"funny\"},"
                + "{\"id\":2,\"name\":\"Love\",\"type\":\"love\"}]}", 200);
        TabLayout tabs = home.getHomeMaterialBinding().tabLayout;
        // Waits on both the count and the first label, since tabs can exist before their text is
        // set.
        waitFor(() -> tabs.getTabCount() == 2 && "Funny".contentEquals(tabs.getTabAt(0).getText()));

        assertEquals(2, tabs.getTabCount());
        assertEquals("Funny", tabs.getTabAt(0).getText().toString());
        assertEquals("Love", tabs.getTabAt(1).getText().toString());
        // The first recorded request must carry the channel. The message shows the whole query if
        // it does not.
        assertTrue(queries.get(0), queries.get(0).contains("channel=BIUGOLITE"));
        assertEquals(android.view.View.GONE, home.getHomeMaterialBinding().reloadView.getVisibility());
    }

    @Test
    public void aTabChosenBeforeTheCategoriesArriveIsOpenedOnceTheyDo() throws Exception {
        HomeMaterialNewFragment home = startHome("{\"code\":0,\"data\":["
                + "{\"id\":1,\"name\":\"Funny\",\"type\":\"funny\"},"
                + "{\"id\":2,\"name\":\"Love\",\"type\":\"love\"}]}", 200);
        // The tab is chosen before any category has arrived.
        home.getSelectTabData().setValue("love");
        TabLayout tabs = home.getHomeMaterialBinding().tabLayout;
        waitFor(() -> tabs.getTabCount() == 2 && "Funny".contentEquals(tabs.getTabAt(0).getText()));

        // Love is second in the served order, so its page is index 1.
        assertEquals(1, home.getHomeMaterialBinding().viewPager.getCurrentItem());
    }

    @Test
    public void aFailedCategoryRequestShowsTheReloadView() throws Exception {
        // HTTP 200 with code 1: the failure is in the API's answer, not the HTTP status.
        HomeMaterialNewFragment home = startHome("{\"code\":1,\"msg\":\"busy\"}", 200);
        waitFor(() -> home.getHomeMaterialBinding().reloadView.getVisibility() == android.view.View.VISIBLE);

        assertEquals(android.view.View.VISIBLE, home.getHomeMaterialBinding().reloadView.getVisibility());
    }

    /** The names on the cards of the home tab at the position, as its page shows them now. */
    private static String cards(ViewPager pager, int position) {
        // getFragment can return null for a page the pager no longer keeps. Such a page, or one
        // without an adapter, reads as "[]".
        HomeMaterialSubNewFragment page = ((HomeMaterialViewPagerAdapter) pager.getAdapter()).getFragment(position);
        List<String> names = new ArrayList<>();
        if (page != null && page.getMMaterialAdapter() != null) {
            page.getMMaterialAdapter().getData().forEach(item -> names.add(item.biName));
        }
        return names.toString();
    }

    @Test
    public void theFirstTabShowsItsCardsAgainAfterASwitchAndBack() throws Exception {
        // This test uses server.Server as a proxy rather than the local HttpServer, and waits for
        // these two card names from it.
        replacement = Server.start(0);
        replacement.useAsProxy();
        MainProcess.declare();
        RuntimeEnvironment.getApplication();
        MaterialApiHolder.sharedApi = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = ((HomeMaterialNewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_container)).getHomeMaterialBinding().viewPager;
        waitFor(() -> cards(pager, 0).equals("[Cat Dance, Party Time]"));
        // the third tab is past the pages kept beside the one shown: the first tab's page goes
        pager.setCurrentItem(2, false);
        // The first tab's page is dropped, so its cards read as empty.
        waitFor(() -> cards(pager, 0).equals("[]"));
        pager.setCurrentItem(0, false);
        waitFor(() -> cards(pager, 0).equals("[Cat Dance, Party Time]"));

        assertEquals("[Cat Dance, Party Time]", cards(pager, 0));
    }

    /** Pausing the home tab keeps the shown page's exposure start; resuming starts it again. */
    @Test
    public void pausingKeepsTheExposureStartAndResumingRestartsIt() throws Exception {
        // One category, so adapter position 0 is the shown page.
        HomeMaterialNewFragment home = startHome("{\"code\":0,\"data\":[{\"id\":1,\"name\":\"Funny\",\"type\":\"funny\"}]}", 200);
        HomeMaterialViewPagerAdapter adapter = (HomeMaterialViewPagerAdapter) home.getHomeMaterialBinding().viewPager.getAdapter();
        waitFor(() -> adapter != null && adapter.getFragment(0) != null);
        java.lang.reflect.Field start = HomeMaterialSubNewFragment.class.getDeclaredField("startExposureTime");
        start.setAccessible(true);
        Object shown = start.get(adapter.getFragment(0));
        // The real sleep and the one second of looper time make a restarted exposure time differ
        // from the kept one.
        Thread.sleep(5);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        adapter.pauseAllFragments();
        assertEquals(shown, start.get(adapter.getFragment(0)));
        adapter.resumeAllFragments();
        // Resuming must set a new start, so the value differs from the one read before pausing.
        assertTrue(!shown.equals(start.get(adapter.getFragment(0))));
    }

    /** The callbacks on the view model's fields, which outlives the fragment on recreation. */
    private static int callbacks(android.databinding.BaseObservable field) throws Exception {
        // BaseObservable keeps its callbacks in a private field. The field is null until a
        // callback is first added, which counts as 0.
        java.lang.reflect.Field registry = android.databinding.BaseObservable.class.getDeclaredField("mCallbacks");
        registry.setAccessible(true);
        Object callbacks = registry.get(field);
        return callbacks == null ? 0 : ((android.databinding.CallbackRegistry<?, ?, ?>) callbacks).copyCallbacks().size();
    }

    @Test
    public void aRecreatedHomeTabLeavesNoCallbacksOfTheOldOneOnItsViewModel() throws Exception {
        // The failing answer still creates the view model. It is kept to compare against after
        // recreation.
        HomeMaterialViewModel model = startHome("{\"code\":1,\"msg\":\"busy\"}", 200).getViewModel();
        controller.recreate();
        HomeMaterialNewFragment home = (HomeMaterialNewFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.main_container);

        // Same instance by identity: the view model outlives the fragment.
        assertTrue(home.getViewModel() == model);
        // Exactly one callback each, the new fragment's. A 2 would mean the old fragment's
        // callback was left behind.
        assertEquals(1, callbacks(model.getFirstLoadSuccessField()));
        assertEquals(1, callbacks(model.getFirstPageErrorField()));
    }
}
