package com.template.list.edit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.pj.funny.video.MainProcess;
import com.sun.net.httpserver.HttpServer;
import com.template.edit.videoeditor.VideoEditFragment;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.pojo.VideoInputBean;
import com.template.edit.videoeditor.pojo.VideoOutputBean;
import com.template.list.music.util.TapClock;
import com.template.util.CommonUtils;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Making a template on the device, as a card tap opens it: the make screen fetches the template's
 * resource package from the material CDN (served on 127.0.0.1), then opens the editor on it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MaterialEditActivityTest {

    private HttpServer server;

    @After
    public void stop() throws Exception {
        server.stop(0);
        // the app's one click-guard clock, which the card tap below set
        TapClock.forget();
    }

    @Test
    public void makeScreenFetchesTheTemplateAndOpensTheEditor() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("uiinfo.conf"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = zip.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res/m8.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        MainProcess.declare();
        RuntimeEnvironment.getApplication();
        MaterialItem item = new MaterialItem();
        item.id = 8;
        item.biId = "m8";
        item.biName = "Eight";
        item.videoSource = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/m8.zip";
        item.inputList = new ArrayList<>();
        item.videoInput = new VideoInputBean();
        item.videoInput.mVideoPath = "bg.mp4";
        item.videoInput.mVideoEffect = "effect.ofeffect";
        item.videoOutput = new VideoOutputBean();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialEditNavigation.Companion.gotoMaterialEditNew(home, item, 4, 1, 2, "hot");
        Intent started = shadowOf(home).getNextStartedActivity();
        ActivityController<MaterialEditActivity> make = Robolectric.buildActivity(MaterialEditActivity.class, started).create();
        // the card tap that opened the screen went through the app's one click guard less than a
        // second before the screen starts (the first create here alone takes longer than that)
        CommonUtils.isFastDoubleClick();
        make.start().postCreate(null).resume().visible();
        MaterialLocalVideoEditFragment edit = (MaterialLocalVideoEditFragment) make.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MaterialLocalVideoEditFragment).findFirst().get();
        for (int i = 0; i < 500 && edit.getChildFragmentManager().findFragmentByTag("tag_video_fragment") == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(item.isDownloaded());
        // the resources are ready: the editor opens on the unpacked template
        assertTrue(edit.getChildFragmentManager().findFragmentByTag("tag_video_fragment") instanceof VideoEditFragment);
    }
}
