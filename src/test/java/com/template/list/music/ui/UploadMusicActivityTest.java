/*
 * Serves a two-song media index through a content provider registered under MediaStore's
 * authority, then opens the upload screen from a plain activity. It waits until the screen's
 * adapter has loaded and checks that only the 30000 ms song is listed, leaving out the 900 ms one.
 */
package com.template.list.music.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import com.pj.funny.video.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The music store's upload screen lists the device's own songs (the store core reads MediaStore;
 * the device's media index is a provider holding two songs, one of them too short).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMusicActivityTest {

    /** The device's media index. */
    public static class Media extends ContentProvider {
        /**
         * Path of the file that both rows point at. It is static so tests can set it before the
         * provider is registered, and UploadOwnMusicTest reuses it with a real audio file.
         */
        static String song;

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Album queries get a cursor with only the album_art column and no rows, so no song
            // has cover art.
            if (uri.getPath().contains("albums")) {
                return new MatrixCursor(new String[]{"album_art"});
            }
            // Every other query returns both songs, whatever the projection, selection or sort.
            // Durations are in milliseconds: 30000 and 900.
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "title", "artist", "_data", "duration", "album_id", "is_music"});
            rows.addRow(new Object[]{1L, "Long song", "Ann", song, 30000L, 1, 1});
            rows.addRow(new Object[]{2L, "Short", "Bob", song, 900L, 1, 1});
            return rows;
        }

        /**
         * The write and type calls do nothing; only query is served.
         */
        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void uploadScreenListsTheDevicesSongsLongEnoughToClip() throws Exception {
        // A real, empty file, so the _data path in both rows exists on disk.
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mine.mp3");
        song.createNewFile();
        Media.song = song.getPath();
        // Registers Media under the MediaStore authority, so the app's MediaStore queries reach
        // it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        UploadMusicActivity.Companion.launch(store, 33, 15, "music_from_template");
        UploadMusicActivity upload = Robolectric.buildActivity(UploadMusicActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        RecyclerView list = upload.findViewById(R.id.recycler_view);
        // Polls the adapter's count rather than child views, so no layout is needed. Each round
        // sleeps 20 ms and runs whatever the main looper has queued, for up to 200 rounds.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // One row of two: the 900 ms song is left out, and Long song, at 30000 ms, stays.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Long song", ((LocalSelectMusicAdapter) list.getAdapter()).getItem(0).name);
    }
}
