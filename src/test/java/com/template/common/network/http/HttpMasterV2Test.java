/*
 * Exercises HttpMasterV2 against a LocalServer. setUp points all three base URLs at the server.
 * request() sets the reply, sends a ListRequest with the network-only policy and waits on the main
 * looper until a callback stores where the answer came from, then asserts it came from the
 * network. The tests then read the result or HttpError that the callback left in fields; request()
 * resets only from, so result and error keep earlier values across calls within one test.
 */
package com.template.common.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.template.common.R;
import com.template.common.network.http.cache.ApiRequest;
import com.template.common.network.http.callback.Callback2;
import com.template.common.network.http.respon.HttpError;
import com.template.common.network.http.respon.HttpResponse;
import com.template.common.network.util.CachePolicy;
import com.template.common.network.util.DataFrom;
import com.template.util.http.LocalServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The material client as the start leaves it (BiugoNetWorkTask: NetworkInit's clients, then
 * HttpMasterV2.init), its base URL pointed at a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpMasterV2Test {

    /**
     * A Retrofit interface whose single GET expects the server's envelope with a list of strings
     * as its data.
     */
    interface ListApi {
        @GET("/list")
        Call<HttpResponse<List<String>>> list();
    }

    /**
     * prepare does nothing; the request only supplies the call built from HttpMasterV2's Retrofit,
     * so the call goes to the base URL set in setUp.
     */
    static class ListRequest extends ApiRequest<List<String>> {
        @Override
        public void prepare() {
        }

        @Override
        public Call<HttpResponse<List<String>>> createHttpResponseCall() {
            return HttpMasterV2.INSTANCE.createApi(ListApi.class).list();
        }
    }

    private LocalServer server;
    private DataFrom from;
    private Object result;
    private HttpError error;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        String base = server.url() + "/";
        // The same base is passed for all three arguments, so whichever one the list call uses, it
        // reaches this server.
        HttpMasterV2.INSTANCE.init(base, base, base);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private void request(String status, String body) throws InterruptedException {
        server.reply(status, body);
        // Cleared before sending so the wait ends only once this call's callback has run.
        from = null;
        HttpMasterV2.INSTANCE.request(new ListRequest(), CachePolicy.ONLY_NET, new Callback2<List<String>>() {
            @Override
            public void onSuccess(DataFrom from, List<String> result) {
                HttpMasterV2Test.this.from = from;
                HttpMasterV2Test.this.result = result;
            }

            @Override
            public void onFailure(DataFrom from, HttpError error) {
                HttpMasterV2Test.this.from = from;
                HttpMasterV2Test.this.error = error;
            }
        });
        LocalServer.awaitMain(() -> from != null);
        assertEquals(DataFrom.Net, from);
    }

    /**
     * Expected messages are read from the app's string resources, so the assertions follow the
     * current text.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void requestDeliversTheDataOfTheEnvelope() throws Exception {
        request("200 OK", "{\"code\":0,\"msg\":\"\",\"data\":[\"a\",\"b\"]}");

        assertEquals(Arrays.asList("a", "b"), result);
        assertNull(error);
        // the common-params client that NetworkInit built for HttpMasterV2 adds the GET params
        String line = server.requestLines.get(0);
        assertTrue(line, line.startsWith("GET /list?os=android"));
    }

    @Test
    public void failuresMapToHttpErrors() throws Exception {
        // The error body's nested text object supplies both the code 7 and the message bad.
        request("500 Server Error", "{\"text\":{\"code\":7,\"msg\":\"bad\"}}");
        assertEquals(7, error.code);
        assertEquals("bad", error.message);
        // RetryInterceptor asked twice more before giving up
        assertEquals(3, server.requestLines.size());

        // A body that is not JSON yields the HTTP status as the code, together with the
        // parse-failure message.
        request("404 Not Found", "not json");
        assertEquals(404, error.code);
        assertEquals(text(R.string.str_error_parser_data), error.message);

        // A 200 whose envelope code is non-zero passes that code through with the business-data
        // message.
        request("200 OK", "{\"code\":3,\"msg\":\"\"}");
        assertEquals(3, error.code);
        assertEquals(text(R.string.str_error_parser_biz_data), error.message);

        // An empty 200 body gives code -10002. result is still null because no earlier request in
        // this test succeeded.
        request("200 OK", "");
        assertEquals(-10002, error.code);
        assertNull(result);
    }

    @Test
    public void withoutNetworkTheServerIsNotAsked() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails before sending, which the empty request log
        // below confirms.
        shadowOf(cm).setActiveNetworkInfo(null);

        request("200 OK", "{\"code\":0,\"data\":[]}");

        // -10001 is the code that comes with the no-network message.
        assertEquals(-10001, error.code);
        assertEquals(text(R.string.str_error_null_network), error.message);
        assertTrue(server.requestLines.isEmpty());
    }
}
