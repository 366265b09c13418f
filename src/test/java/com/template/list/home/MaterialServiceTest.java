package com.template.list.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import com.pj.funny.video.MainProcess;
import com.sun.net.httpserver.HttpServer;
import com.template.common.network.http.HttpMasterV2;
import com.template.list.network.MaterialApiHolder;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import mt.service.template.IMaterialService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import tv.athena.core.axis.Axis;

/** Opening a material by id (IMaterialService, as links and pushes do): its intro dialog shows. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MaterialServiceTest {

    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    private FragmentActivity open(String id, int status) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/biugo-material/getBiuMaterialConfViewByBiIdForMj", exchange -> {
            // The body is the same whatever the status, so with 500 only the status marks the
            // failure.
            byte[] body = ("{\"code\":0,\"data\":{\"biId\":\"" + id + "\",\"biName\":\"Cat\",\"biImg\":\"c.png\",\"biPreviewVideo\":\"p.mp4\",\"pay\":1}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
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
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Axis.Companion.getService(IMaterialService.class).showIntro(id, activity);
        // Stops on either outcome, since a failed request shows a toast and never shows the
        // dialog.
        for (int i = 0; i < 200 && activity.getSupportFragmentManager().findFragmentByTag("intro dialog") == null
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void openedMaterialShowsItsIntroDialog() throws Exception {
        // Each test uses its own id.
        FragmentActivity activity = open("mat-open-1", 200);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("intro dialog"));
    }

    @Test
    public void failedRequestOnlyToasts() throws Exception {
        FragmentActivity activity = open("mat-open-2", 500);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("intro dialog"));
        // If no toast was shown, the text is null and length() throws.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }
}
