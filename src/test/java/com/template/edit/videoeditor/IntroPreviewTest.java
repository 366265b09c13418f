/*
 * Shows the material intro dialog with data served by a local test server installed as the proxy,
 * and watches its embedded preview fragment. One test waits for playback, checks that the cover
 * hides and that the aspect ratio appears in the shared ShareViewModel, then waits for the end
 * message in the fragment's log. The other test points the preview at a missing video and expects
 * the error line with the cover still shown. Log lines are matched exactly from ShadowLog under
 * the fragment's tag, so logcat output is switched on in setUp.
 */
package com.template.edit.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.template.edit.R;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.share.MaterialPreviewNewFragment;
import com.template.share.ShareViewModel;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.Data;
import server.Server;
import tv.athena.klog.hide.writer.LogWriter;

/**
 * The intro dialog's preview of a material of the replacement's data: the player stand-in reads
 * the preview video from the replacement and plays it through the code's own message handling.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroPreviewTest {

    private Server server;

    @Before
    public void setUp() throws Exception {
        // A fresh server is started for each test and installed as the proxy, so the material's
        // URLs are answered by it.
        server = Server.start(0);
        server.useAsProxy();
        // the preview reports what it is told only in its log: to logcat, as in a debug build
        LogWriter.INSTANCE.logcat(true);
    }

    @After
    public void tearDown() throws Exception {
        // Each test clears the proxy and then stops its server.
        Server.clearProxy();
        server.stop();
    }

    /**
     * Builds the material from JSON with Gson, shows the intro dialog on a new activity, and idles
     * so the dialog's child fragments attach. It then takes the preview from the dialog's child
     * fragment manager.
     */
    private MaterialPreviewNewFragment preview(JsonObject json) {
        MaterialItem material = new Gson().fromJson(json, MaterialItem.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MaterialIntroDialog dialog = MaterialIntroDialog.Companion.newInstance(material, 0, 1, "tab");
        dialog.show(activity.getSupportFragmentManager(), "intro");
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialPreviewNewFragment) dialog.getChildFragmentManager().findFragmentById(R.id.preview_fragment);
    }

    /**
     * Up to 500 rounds of a 20 ms sleep and a main looper drain; it returns without asserting.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The whole message must equal the given line; a substring does not count.
     */
    private static boolean logged(String line) {
        return ShadowLog.getLogsForTag("MaterialPreviewNewFragment").stream().anyMatch(l -> l.msg.equals(line));
    }

    @Test
    public void previewPlaysToItsEnd() throws Exception {
        MaterialPreviewNewFragment preview = preview(Data.array("materials.json").get(0).getAsJsonObject());
        waitFor(preview::isPlaying);
        assertTrue("playing", preview.isPlaying());
        assertEquals("the first frame hides the cover", View.INVISIBLE, preview.getView().findViewById(R.id.cover).getVisibility());
        // the 96x128 video's size
        assertEquals(0.75f, ViewModelProviders.of(preview.getActivity()).get(ShareViewModel.class).getVideoAspectRatio().getValue(), 0.001f);

        // the 1 s preview ends: played and total time as read from the video
        waitFor(() -> logged("handle msg: 25 arg1:1000 arg2:1000"));
        // The message prints the fragment's logs if the end line never appears.
        assertTrue(ShadowLog.getLogsForTag("MaterialPreviewNewFragment").toString(), logged("handle msg: 25 arg1:1000 arg2:1000"));
        // Playback stops once the end message has been handled.
        waitFor(() -> !preview.isPlaying());
        assertFalse("ended", preview.isPlaying());
    }

    @Test
    public void brokenPreviewUrlReachesTheErrorPath() throws Exception {
        JsonObject json = Data.array("materials.json").get(0).getAsJsonObject();
        // The preview video is replaced by a path the test data does not provide, so that the load
        // takes the error path.
        json.addProperty("biPreviewVideo", "http://cdn.example/files/videos/missing.mp4");
        MaterialPreviewNewFragment preview = preview(json);
        waitFor(() -> logged("errorcode = 1"));
        assertTrue(ShadowLog.getLogsForTag("MaterialPreviewNewFragment").toString(), logged("errorcode = 1"));
        // On error the cover is still shown.
        assertEquals(View.VISIBLE, preview.getView().findViewById(R.id.cover).getVisibility());
    }
}
