/*
 * Drives the search page and its view model against an in-process HTTP server that records each
 * query string and answers with one material entry. start() launches the server on a free port
 * and, by reflection on RetrofitService's non-public createService, points SearchRepository at it;
 * stop() shuts it down after each test. The handler reads the mutable status and cursor fields on
 * every request, so a test changes them between calls to make a search fail or to end paging.
 * Answers arrive off the main thread, so every check goes through await, which sleeps and drains
 * the main looper until its condition holds.
 */
package com.template.list.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.pj.funny.video.MainProcess;
import com.pj.funny.video.R;
import com.sun.net.httpserver.HttpServer;
import com.template.common.network.api.RetrofitService;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.util.widget.SimpleFragmentActivity;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The search page shown in SimpleFragmentActivity: a typed text goes to the search API, served by
 * a local server on 127.0.0.1 that SearchRepository's base URL is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchMainFragmentTest {

    /**
     * Per-test server on a free port, created in start and stopped in stop.
     */
    private HttpServer server;
    /**
     * Query strings in arrival order; the server's thread appends while the test thread reads. Its
     * size also numbers the answers: the first request gets id 11 and name "Cat 1", the second id
     * 12 and "Cat 2".
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * HTTP status of the next answer, written by the test thread and read by the server's thread;
     * the same JSON body is sent even with 500.
     */
    private volatile int status = 200;
    /**
     * Cursor placed in each answer: "c2" tells the client a further page exists, an empty one ends
     * the list.
     */
    private volatile String cursor = "c2";

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/biugo-search/search", exchange -> {
            // Recorded before the body is built, so queries.size() below already counts this
            // request.
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = ("{\"code\":0,\"data\":{\"activeType\":\"material\",\"materialResult\":{\"cursor\":\"" + cursor + "\","
                    + "\"list\":[{\"obj\":{\"id\":" + (10 + queries.size()) + ",\"biId\":\"a\",\"biName\":\"Cat " + queries.size() + "\"},"
                    + "\"keywords\":[\"cat\"]}]}}}").getBytes(StandardCharsets.UTF_8);
            // The length is given up front, and closing the body stream in the try block completes
            // the exchange.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The server must be running before the repository's base URL is pointed at it.
        server.start();
        MainProcess.declare();
        // With lazy application loading, the application is created here, after
        // MainProcess.declare() has run.
        RuntimeEnvironment.getApplication();
        // createService is reached by reflection; invoking it on SearchRepository.INSTANCE gives
        // the repository a client whose base URL is the local server, ending in the slash that
        // relative API paths need.
        Method createService = RetrofitService.class.getDeclaredMethod("createService", String.class);
        createService.setAccessible(true);
        createService.invoke(SearchRepository.INSTANCE, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Page of the latest search() call, kept so its child fragments can be read after the click.
     */
    private SearchMainFragment page;

    /** Opens the search page, types text and taps the search button; returns the results page. */
    private SearchBaseFragment<?, ?> search(String text) {
        // This overrides the "c2" default for every test that goes through the screen; only the
        // paging test relies on "c2".
        cursor = ""; // one page: the list asks for no more
        page = new SearchMainFragment();
        // Robolectric records the started activity instead of running it, so the intent is taken
        // back and the activity is built from it; setup() brings it to resumed.
        SimpleFragmentActivity.Companion.launch(RuntimeEnvironment.getApplication(), page, "");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, started).setup().get();
        // Runs pending main-thread work, such as fragment transactions, so the search views exist
        // before they are looked up.
        ShadowLooper.idleMainLooper();

        ((EditText) activity.findViewById(R.id.search_edit)).setText(text);
        // The click returns at once while the request runs in the background, so callers await the
        // adapter.
        activity.findViewById(R.id.search_btn).performClick();
        // The results page is taken as the first child fragment of the search page once search was
        // tapped.
        return (SearchBaseFragment<?, ?>) page.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void typedTextIsSearchedAndTheFoundTemplatesAreListed() {
        // Spaces around the text: the recorded query must hold text=cat, so the text is trimmed.
        SearchBaseFragment<?, ?> results = search("  cat ");
        await(() -> results.getAdapter().getData().size() == 1);

        String query = queries.get(0);
        // The raw query is compared, so the parameter order, the empty cursor and the count of 20
        // of a first page all count; the query is the failure message.
        assertTrue(query, query.contains("channel=FUNNYVIDEO") && query.contains("text=cat&type=all&cursor=&count=20&isVip=0"));
        MaterialItem found = (MaterialItem) results.getAdapter().getData().get(0);
        // "Cat 1" because this was the first recorded request.
        assertEquals("Cat 1", found.biName);
        assertEquals("cat", found.keywords.get(0));
        assertEquals(View.VISIBLE, ((View) results.getView().getParent()).getVisibility());
    }

    @Test
    public void aFailedSearchShowsTheErrorStatusAndTappingItSearchesAgain() {
        // The body is still a normal JSON answer, so only the status makes this search fail.
        status = 500;
        SearchBaseFragment<?, ?> results = search("cat");
        // The status view must reach the value the failed request leads to, while nothing is
        // listed.
        await(() -> results.getStatusView().getStatus() == 2);
        assertTrue(results.getAdapter().getData().isEmpty());

        status = 200;
        // Requests so far, which is the index the retry's query will have.
        int asked = queries.size();
        // A click on the error layout inside the status view sends the same search again.
        results.getStatusView().findViewById(R.id.error_layout).performClick();
        await(() -> results.getAdapter().getData().size() == 1);
        assertTrue(queries.get(asked), queries.get(asked).contains("text=cat&type=all"));
    }

    @Test
    public void loadMoreAsksForTheNextPageAndOnlyAFirstPageFailureIsShown() {
        // Built without a screen so paging can be driven call by call.
        SearchViewModel model = new SearchViewModel(RuntimeEnvironment.getApplication());
        // First page: empty cursor and count 20; the answer carries cursor "c2", since this test
        // does not reset it.
        model.search("cat", "all", "", 20, false);
        // Code 1 follows the successful search and is what a failed load-more below must leave in
        // place.
        await(() -> model.getSearchResultCode().getValue() == 1);
        assertTrue(model.getShowResult().getValue());

        // The next answer ends the list, so the appended item must be marked as the end.
        cursor = "";
        model.searchMore("cat", "material");
        // The list grows from 1 to 2: the second page is appended, not swapped in.
        await(() -> model.getMaterialResult().getValue().size() == 2);
        // Load-more reuses the cursor "c2" of the previous answer and asks only for the material
        // type.
        assertTrue(queries.get(1), queries.get(1).contains("type=material&cursor=c2"));
        assertTrue(model.lastMaterialIsLoadMore());
        // only the newest page is handed on, and it is the last one
        assertEquals("Cat 2", model.lastMaterialList().get(0).biName);
        assertEquals(1, model.lastMaterialList().size());
        assertTrue(model.getMaterialResult().getValue().get(1).isEnd());

        // a failed load-more keeps the results status; a failed new search shows the failure
        status = 500;
        // A failed load-more shows only a toast, so the count before the call is the baseline.
        int toasts = ShadowToast.shownToastCount();
        model.searchMore("cat", "material");
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(1, (int) model.getSearchResultCode().getValue());
        // Status is still 500, so this new search fails and moves the code from 1 to 2.
        model.search("dog", "all", "", 20, false);
        await(() -> model.getSearchResultCode().getValue() == 2);

        model.clear();
        assertEquals(-1, (int) model.getSearchResultCode().getValue());
        assertFalse(model.getShowResult().getValue());
        assertTrue(model.getMaterialResult().getValue().isEmpty());
    }

    @Test
    public void aLateAnswerToAnEarlierSearchDoesNotReplaceTheNewOne() throws Exception {
        // the answer for "cat" comes only after the one for "dog"
        CountDownLatch dogAnswered = new CountDownLatch(1);
        CountDownLatch catAnswered = new CountDownLatch(1);
        // The default handler is replaced by one that answers each request on its own thread, so
        // the server can take the second request while the first is held back.
        server.removeContext("/biugo-search/search");
        server.createContext("/biugo-search/search", exchange -> {
            // Which search this request belongs to, read from its query text.
            boolean cat = exchange.getRequestURI().getQuery().contains("text=cat");
            new Thread(() -> {
                try {
                    if (cat) {
                        dogAnswered.await();
                    }
                    byte[] body = ("{\"code\":0,\"data\":{\"activeType\":\"material\",\"materialResult\":{\"cursor\":\"\","
                            + "\"list\":[{\"obj\":{\"id\":1,\"biId\":\"a\",\"biName\":\"" + (cat ? "Cat" : "Dog") + "\"}}]}}}")
                            .getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } catch (Exception e) {
                    // A failure here is rethrown only on the answering thread; the test then sees
                    // it as a timeout in await.
                    throw new RuntimeException(e);
                }
                (cat ? catAnswered : dogAnswered).countDown();
            }).start();
        });
        SearchViewModel model = new SearchViewModel(RuntimeEnvironment.getApplication());
        model.search("cat", "all", "", 20, false);
        // "dog" is the later search and must win even though its answer arrives first.
        model.search("dog", "all", "", 20, false);
        // Waits until the stale "cat" answer has been written too.
        await(() -> catAnswered.getCount() == 0);
        // Gives the client time to handle the late answer; had it been applied, "Cat" would have
        // replaced "Dog".
        idleFor(200);

        assertEquals("Dog", model.lastMaterialList().get(0).biName);
        assertEquals(1, model.getMaterialResult().getValue().size());
    }

    /**
     * Up to 400 rounds of 25 ms plus a looper drain, so about 10 s at most; the final check fails
     * with "timed out" if the condition never held.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idleFor(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idleFor(long millis) {
        try {
            // Sleeping lets the server and network threads progress; the looper drain then runs
            // what they posted to the main thread.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set; the looper is still drained.
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }
}
