package com.template.list.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pj.funny.video.MainProcess;
import com.pj.funny.video.R;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.edit.MaterialEditActivity;
import com.template.list.edit.MaterialEditNavigation;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.ui.MusicStoreActivity;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import server.Data;
import server.Server;

/**
 * A template's music slot against the replacement of the app's servers: the editor's slot opens
 * the music store, a track of the store is made into a clip of the template's length, and the
 * clip comes back to the slot.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MusicSlotTest {

    private Server server;

    @After
    public void stop() throws Exception {
        ShadowChoreographer.setPaused(false);
        Server.clearProxy();
        server.stop();
    }

    /** The first shown TextView under the view that shows the text. */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits (the clock going on) until the activity shows the text, laid out on a phone's screen. */
    private static View await(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 300 && find(root, text) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        return find(root, text);
    }

    @Test
    public void slotOpensTheStoreAndTakesBackTheClipOfTheTrack() throws Exception {
        server = Server.start(0);
        server.useAsProxy();
        MainProcess.declare();
        RuntimeEnvironment.getApplication();
        // the store's first opening in the process: no list kept from an earlier one to show before the server's
        tv.athena.core.axis.Axis.Companion.getService(com.template.list.music.service.IMusicStoreCore.class).getCacheHomeMusicReqData().clear();
        // a device long after its boot, with free storage, whose player plays the store's previews,
        // and whose frames come as the clock goes (the playing cover turns without end)
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowChoreographer.setPaused(true);
        MaterialItem item = null;
        for (JsonElement material : Data.array("materials.json")) {
            if (material.toString().contains("\"music\"")) {
                item = new Gson().fromJson(material, MaterialItem.class);
            }
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialEditNavigation.Companion.gotoMaterialEditNew(home, item, 1, 1, 1, item.type);
        MaterialEditActivity editor = Robolectric.buildActivity(MaterialEditActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        await(editor, "Music").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class, pick.intent).setup().get();
        assertTrue(await(store, "Calm") != null && await(store, "Upbeat") != null);
        View row = await(store, "Night Drive");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        await(store, "Make").performClick();
        for (int i = 0; i < 300 && !store.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        MusicStoreInfoData clip = shadowOf(store).getResultIntent().getParcelableExtra("music_info");
        shadowOf(editor).receiveResult(pick.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());

        // the clip is the template's second (of a two-second track), and the slot shows its track
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", clip.musiClipPath).start();
        assertEquals(1.0, Double.parseDouble(new java.util.Scanner(probe.getInputStream()).next()), 0.1);
        assertTrue(new File(clip.musiClipPath).isFile());
        assertTrue(await(editor, "Local Band - Night Drive") != null);
    }
}
