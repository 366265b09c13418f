/*
 * Serves a play info reply and one resource from a local HttpServer, points HttpMasterV3 at it,
 * and runs PlayInfoLoader for play id p9 under a fragment of a started activity. The reply's
 * shareList is itself a JSON string that holds the message and one web resource. The case waits
 * for the loader's callback, then checks the downloaded file and the filter parameters.
 */
package com.template.edit.videoeditor.orangefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import com.sun.net.httpserver.HttpServer;
import com.template.common.network.http.HttpMasterV3;
import com.template.edit.videoeditor.VEBaseFragment;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * An effect's play info, as the edit screen loads it by play id from the play API (served on
 * 127.0.0.1): its web resources are downloaded into the template folder and its message joins the
 * filter parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayInfoLoaderTest {

    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Answers every request under path with status 200 and exactly body.length bytes; closing the
     * response stream ends the exchange.
     */
    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Test
    public void playInfoDownloadsItsResourcesAndAddsItsMessage() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress to build
        // base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        JSONObject share = new JSONObject().put("of_message", "{\"mood\":\"sunny\"}").put("extension_res",
                new JSONArray().put(new JSONObject().put("type", "web").put("url", base + "/r/bg.png").put("savePath", "bg.png")));
        // shareList is put in as a string of JSON, not as a nested object, so the loader must
        // parse it a second time.
        JSONObject reply = new JSONObject().put("code", 0).put("data", new JSONObject().put("playId", "p9").put("shareList", share.toString()));
        serve("/biugo-play/play/getPlayInfo", reply.toString().getBytes(StandardCharsets.UTF_8));
        serve("/r/bg.png", "picture".getBytes(StandardCharsets.UTF_8));
        server.start();
        // Both addresses given to HttpMasterV3 are the local server's.
        HttpMasterV3.INSTANCE.init(base, base);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VEBaseFragment edit = new VEBaseFragment();
        host.getSupportFragmentManager().beginTransaction().add(edit, "edit").commitNow();
        File folder = new File(host.getFilesDir(), "tpl");
        folder.mkdirs();
        // The loader gets the play id, two nulls and the template folder where resources are
        // saved.
        PlayInfoLoader loader = new PlayInfoLoader("p9", null, null, folder.getPath());
        AtomicBoolean finished = new AtomicBoolean();
        assertTrue(loader.hasLocalData());
        loader.load(edit, () -> finished.set(true));
        // Waits at most 300 rounds of 20 ms, about six seconds, for the callback, idling the main
        // looper each round so work posted there runs.
        for (int i = 0; i < 300 && !finished.get(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(finished.get());
        // The savePath bg.png is resolved inside the template folder given to the loader.
        assertEquals("picture", new String(Files.readAllBytes(new File(folder, "bg.png").toPath()), StandardCharsets.UTF_8));
        assertTrue(loader.buildFilterParams("", new ArrayList<>(), new ArrayList<>()).contains("\"mood\":\"sunny\""));
    }
}
