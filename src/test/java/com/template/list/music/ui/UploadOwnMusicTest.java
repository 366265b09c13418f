/*
 * Runs the whole upload of a device song twice against a local Server whose files go into a fresh
 * folder under target. A real six-second file is made with ffmpeg and served through
 * UploadMusicActivityTest's Media provider. The upload helper opens the upload screen from the
 * store, taps the song's upload button and waits for a toast. The first round must finish the
 * screen and leave one stored object equal byte for byte to the song; the second must fail and
 * keep the screen open. The finally block undoes the server, proxy and property for later tests.
 */
package com.template.list.music.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.pj.funny.video.MainProcess;
import com.pj.funny.video.R;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import mt.service.musicstore.IMusicStoreService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import server.Server;
import tv.athena.core.axis.Axis;

/**
 * Upload own music against the replacement of the app's servers: the store's upload screen lists the
 * device's song (the media index of UploadMusicActivityTest), whose upload button sends it to the
 * object store and registers it with the music API.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UploadOwnMusicTest {

    /** Opens the store's upload screen and taps the upload button of the song, until a toast tells the end. */
    private static UploadMusicActivity upload(MusicStoreActivity store) throws Exception {
        // Clears earlier toasts, so the wait below sees only this round's toast and
        // getTextOfLatestToast reads it.
        ShadowToast.reset();
        // The title bar's right button starts the upload screen for a result from the store.
        store.findViewById(R.id.titlebar_right).performClick();
        UploadMusicActivity upload = Robolectric.buildActivity(UploadMusicActivity.class,
                shadowOf(store).getNextStartedActivityForResult().intent).setup().get();
        View root = upload.getWindow().getDecorView();
        RecyclerView list = upload.findViewById(R.id.recycler_view);
        // Each round lays out the whole window, not just the list, at 720 by 1280, until the list
        // has a row view or 200 rounds pass. The first row's button is tapped next.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        list.getChildAt(0).findViewById(R.id.upload_btn).performClick();
        // The upload ends in a toast whether it succeeds or fails. The wait is up to 500 rounds of
        // 20 ms real time plus 20 ms of looper time, about 10 s of each.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // By the time the toast shows, the latest dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return upload;
    }

    @Test
    public void ownSongIsUploadedAndRegisteredAndItsSecondRegistrationRefused() throws Exception {
        // A fresh folder per run, so the object count below starts at zero.
        File store = Files.createTempDirectory(new File("target").toPath(), "store").toFile();
        // Set before the server starts. The test later reads objects/server-post under this
        // folder.
        System.setProperty("server.store", store.getPath());
        Server server = Server.start(0);
        server.useAsProxy();
        try {
            MainProcess.declare();
            Application app = RuntimeEnvironment.getApplication();
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            // the device's own song: a 6 s tone, titled by this run
            File song = new File(app.getFilesDir(), "mine.mp3");
            // Needs ffmpeg on the path, and exit code 0 means the file was written. The cursor
            // still reports 30000 ms for this file, whatever its real six seconds.
            assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=duration=6",
                    "-metadata", "title=" + System.nanoTime(), song.getPath()).start().waitFor());
            UploadMusicActivityTest.Media.song = song.getPath();
            // Both of Media's rows now point at this file. Only the long one is listed, as
            // UploadMusicActivityTest checks, so the list has one row.
            Robolectric.setupContentProvider(UploadMusicActivityTest.Media.class, MediaStore.AUTHORITY);
            Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
            Axis.Companion.getService(IMusicStoreService.class).toMusicStoreActivityDefault(editor, 7, 15, "music_from_template", -1);
            MusicStoreActivity musicStore = Robolectric.buildActivity(MusicStoreActivity.class,
                    shadowOf(editor).getNextStartedActivity()).setup().get();

            UploadMusicActivity first = upload(musicStore);
            assertEquals("Upload finished", ShadowToast.getTextOfLatestToast());
            // A successful upload closes the upload screen.
            assertTrue(first.isFinishing());
            // Exactly one object under objects/server-post, with the same bytes as the song: it
            // was stored unchanged.
            File[] kept = new File(store, "objects/server-post").listFiles();
            assertEquals(1, kept.length);
            assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(kept[0].toPath()));

            // the same song again: the replacement has it for this device and refuses it
            UploadMusicActivity again = upload(musicStore);
            assertEquals("Upload failed", ShadowToast.getTextOfLatestToast());
            // After the refusal the upload screen stays open.
            assertFalse(again.isFinishing());
        } finally {
            // Runs whether or not an assertion failed, so the server, the proxy and the
            // server.store property do not carry into later tests in this JVM.
            server.stop();
            Server.clearProxy();
            System.clearProperty("server.store");
        }
    }
}
