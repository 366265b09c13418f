/*
 * Checks two parts of the music store with no server. Opening the store through IMusicStoreService
 * must start MusicStoreActivity with extras that depend on the arguments, and MusicDataRepository
 * must read a beat config written to the cache folder, cache it by id and answer beat lookups by
 * time. The load is asynchronous, so await sleeps and idles the main looper until a value or an
 * error arrives.
 */
package com.template.list.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.template.list.music.repo.MusicBeatConfig;
import com.template.list.music.repo.MusicDataRepository;
import com.template.list.music.ui.MusicStoreActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.TestObserver;
import mt.service.musicstore.IMusicStoreService;
import tv.athena.core.axis.Axis;

/** The music store as the editors open it (IMusicStoreService), and its beat configs. */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreTest {

    @Test
    public void editorOpensTheStoreThroughTheService() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The service is resolved through Axis, as the editors reach it.
        IMusicStoreService service = Axis.Companion.getService(IMusicStoreService.class);

        // Duration 15 and a source path go in as extras; a navigate id of -1 keeps that extra out.
        service.toMusicStoreActivityDefault(host, 7, 15, "music_from_template", -1);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MusicStoreActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(15, started.getIntExtra("record_duration", 0));
        assertEquals("music_from_template", started.getStringExtra("music_from_path"));
        assertFalse(started.hasExtra("music_default_navigate_id"));

        // no duration and a navigate id: the duration stays out, the id goes in
        service.toMusicStoreActivityDefault(host, 7, 0, "", 3);
        // Started intents are taken in order, so this is the second call's intent.
        started = shadowOf(host).getNextStartedActivity();
        assertFalse(started.hasExtra("record_duration"));
        assertFalse(started.hasExtra("music_from_path"));
        assertEquals(3, started.getIntExtra("music_default_navigate_id", -1));
    }

    @Test
    public void beatConfigIsReadFromDiskAndSearchedByTime() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beat.json");
        try (FileWriter writer = new FileWriter(file)) {
            // Beats at times 0, 50 and 100, and one pcm entry.
            writer.write("{\"beatList\":[{\"time\":0,\"quality\":1},{\"time\":50,\"quality\":1},{\"time\":100,\"quality\":1}],"
                    + "\"pcmList\":[{\"time\":0,\"strength\":0.5,\"strength_ratio\":0.1,\"smooth_strength_ratio\":0.2}]}");
        }
        MusicDataRepository repository = MusicDataRepository.getInstance();
        // The first value of the load is the parsed config.
        MusicBeatConfig config = await(repository.loadBeatConfigFromDisk(9L, file.getAbsolutePath()).test()).values().get(0);

        assertEquals(3, config.mBeatInfos.size());
        assertEquals(0.1f, config.mPcmInfos.get(0).strengthRatio, 0f);
        // The cache keeps the same instance under id 9.
        assertSame(config, repository.getCachedBeatConfig(9L));
        // 70 takes 100, the beat 30 after it, even though 50 is only 20 before it.
        assertEquals(100, config.findRhythmInfoBeat(70).time);
        // a gap of exactly 40 is too far: 60 takes 50, not 100
        assertEquals(50, config.findRhythmInfoBeat(60).time);
        // No beat lies within reach of 200, so the lookup gives null.
        assertNull(config.findRhythmInfoBeat(200));

        // A missing file comes back as an error on the observable, not as a thrown exception.
        TestObserver<MusicBeatConfig> missing = await(repository.loadBeatConfigFromDisk(10L, file.getAbsolutePath() + ".none").test());
        assertTrue(missing.errors().get(0) instanceof FileNotFoundException);
    }

    /**
     * Up to 500 rounds of 10 ms, about 5 s; on timeout it still returns the observer and leaves
     * the caller's asserts to fail.
     */
    private static <T> TestObserver<T> await(TestObserver<T> observer) throws InterruptedException {
        for (int i = 0; i < 500 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer;
    }
}
