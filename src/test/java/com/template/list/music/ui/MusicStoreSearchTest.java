/*
 * Drives the music store from an editor screen into search against a local Server set as the
 * proxy. It types a word and checks the one row found and that row's collect heart. Each step
 * builds the next Robolectric activity from the intent the previous one started, so the order of
 * clicks matters. Replies arrive off the main thread, so the test polls with real sleeps while
 * also running the main looper.
 */
package com.template.list.music.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.pj.funny.video.MainProcess;
import com.pj.funny.video.R;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import mt.service.musicstore.IMusicStoreService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import server.Server;
import tv.athena.core.axis.Axis;

/** The music store's search against the replacement: a typed word finds its track, whose heart collects it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MusicStoreSearchTest {

    /**
     * Kept as a field so the After method can stop the server that the test started.
     */
    private Server server;

    @After
    public void stop() throws Exception {
        // Undoes useAsProxy as well as stopping the server, so the next test in this JVM starts
        // without either.
        Server.clearProxy();
        server.stop();
    }

    /** Waits (the clock going on) until the view's state is the wanted one. */
    private static void await(View view, boolean selected) throws Exception {
        // Each round sleeps 20 ms of real time for work on other threads, then runs 20 ms of
        // main-looper time. After 250 rounds, about 5 s, it returns without failing and leaves the
        // check to the caller's assertion.
        for (int i = 0; i < 250 && view.isSelected() != selected; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void foundTrackIsCollectedAndUncollectedByItsHeart() throws Exception {
        server = Server.start(0);
        // Done before MainProcess.declare and the first getApplication call, so the application
        // starts with the server already in place.
        server.useAsProxy();
        MainProcess.declare();
        // With LazyApplication on, this call is what creates the application, after declare.
        RuntimeEnvironment.getApplication();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // Any StatFs query on the data directory now reports 1000 blocks, all free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // The store screen is started through the editor activity. Its intent is taken from the
        // editor's shadow below and built into a real activity.
        Axis.Companion.getService(IMusicStoreService.class).toMusicStoreActivityDefault(editor, 7, 15, "music_from_template", -1);
        MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // The search button starts the search screen for a result, so its intent is read with
        // getNextStartedActivityForResult.
        store.findViewById(R.id.music_search_tv).performClick();
        MusicStoreSearchActivity search = Robolectric.buildActivity(MusicStoreSearchActivity.class,
                shadowOf(store).getNextStartedActivityForResult().intent).setup().get();

        EditText input = search.findViewById(R.id.music_search_input);
        input.setText("drive");
        // Acts as the keyboard's search key on the typed word.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        android.support.v7.widget.RecyclerView list = search.findViewById(R.id.music_search_list);
        // Robolectric lays out nothing by itself, so each round measures and lays out the list at
        // 720 by 1280. Without this the adapter could hold rows while the list has no child views.
        // The loop stops at the first child or after 250 rounds.
        for (int i = 0; i < 250 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
        }
        // Exactly one row: the word matches one track, and that track's name contains Night Drive.
        assertTrue(list.getChildCount() == 1);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.music_name)).getText().toString().contains("Night Drive"));
        View heart = list.getChildAt(0).findViewById(R.id.collect);
        // Each tap toggles the collected state, which the heart shows as its selected flag. The
        // second tap below must clear it again.
        heart.performClick();
        await(heart, true);
        assertTrue(heart.isSelected());
        heart.performClick();
        await(heart, false);
        assertFalse(heart.isSelected());
    }
}
