package com.template.common.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.template.util.http.LocalServer;

import java.net.URLDecoder;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import tv.athena.config.manager.AppConfig;
import tv.athena.config.manager.event.RefreshConfigEvent;
import tv.athena.core.sly.Sly;

/**
 * The remote-config start as the app's start runs it (AppInitHelper.initMonitor), its config
 * server pointed at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigInitTest {

    @Test
    public void configAsksWithTheClientFactsAndReportsTheFirstUpdate() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.reply("200 OK", "{\"result\":0,\"bssVersion\":1,\"configs\":{\"app_config_init_test\":\"1\"}}");
            AppConfig.INSTANCE.setServerUrl(server.url());
            // the objects outlive a test: start from no update heard
            AppConfigInit.INSTANCE.getInitFinishLiveData().setValue(null);
            // refreshes less than a second after the last one taken, or while a request runs, are dropped;
            // the manager lives as long as the JVM but the emulated clock restarts with each test: move it on
            for (int i = 0; i < 500 && server.requestLines.isEmpty(); i++) {
                ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
                Sly.Companion.postMessage(new RefreshConfigEvent());
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            LocalServer.awaitMain(() -> Boolean.TRUE.equals(AppConfigInit.INSTANCE.getInitFinishLiveData().getValue()));

            assertEquals(Boolean.TRUE, AppConfigInit.INSTANCE.getInitFinishLiveData().getValue());
            String request = URLDecoder.decode(server.requestLines.get(0), "UTF-8");
            assertTrue(request, request.startsWith("GET /config?"));
            assertTrue(request, request.contains("FUNNYVIDEO"));
        }
    }
}
