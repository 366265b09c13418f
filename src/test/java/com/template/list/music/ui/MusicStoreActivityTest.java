/*
 * Opens MusicStoreActivity the way an editor does and checks its featured, favourites and clip
 * flows against an in-process HTTP server. openStore starts the server with one fixed JSON answer
 * per music endpoint, then swaps MusicDataRepository's API client for one pointed at it, by
 * reflection on RetrofitService, first saving the old client in appService so stop() can put it
 * back. Every handler records its path and query in paths, which the tests search to see what was
 * asked. The store loads in the background and shows results on the main thread, so the tests wait
 * in loops that sleep and advance the main looper.
 */
package com.template.list.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import com.pj.funny.video.MainProcess;
import com.pj.funny.video.R;
import com.sun.net.httpserver.HttpServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.template.common.network.api.RetrofitService;
import com.template.list.music.event.MusicItemEvent;
import com.template.list.music.repo.MusicDataRepository;
import com.template.list.music.repo.MusicStoreInfoData;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import mt.service.musicstore.IMusicStoreService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

/**
 * The music store as an editor opens it: its featured tab loads the menus and the featured songs
 * through the store core (IMusicStoreCore) from the music API, served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MusicStoreActivityTest {

    /**
     * Created per test by openStore; stop() assumes openStore ran.
     */
    private HttpServer server;
    /**
     * The repository's client from before openStore replaced it.
     */
    private Object appService;
    /**
     * Kept so a test can drive the store through its later lifecycle states.
     */
    private ActivityController<MusicStoreActivity> storeScreen;
    /**
     * One "path?query" per request; server threads append while the test reads.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Two entries, Song A collected and Song B not; Song B's id 12 matches the collect answer. A
     * test may replace it before openStore.
     */
    private String songsJson = "{\"biuMusicView\":{\"id\":11,\"name\":\"Song A\"},\"isCollection\":true},{\"biuMusicView\":{\"id\":12,\"name\":\"Song B\"}}";

    private void serve(String path, String json) {
        // Every request to the path gets the same JSON with status 200, whatever its method or
        // query.
        server.createContext(path, exchange -> {
            paths.add(path + "?" + exchange.getRequestURI().getQuery());
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        // the music API's client, which the store keeps for later tests
        Field service = RetrofitService.class.getDeclaredField("service");
        service.setAccessible(true);
        service.set(MusicDataRepository.getInstance(), appService);
        // Undoes the pause that a clip test sets.
        ShadowChoreographer.setPaused(false);
    }

    private MusicStoreActivity openStore(String from) throws Exception {
        // A new server per store, so the handlers below read the songsJson of this test.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/biugo-music/music/listMusicMenus", "{\"code\":0,\"data\":{\"musicMenuViews\":[{\"id\":5,\"name\":\"Pop\",\"iconUrl\":\"pop.png\"}]}}");
        serve("/biugo-music/collect/collectAction", "{\"code\":0,\"data\":{\"musicId\":12,\"action\":1}}");
        serve("/biugo-music/collect/getCollectMusicByUid", "{\"code\":0,\"data\":{\"isEnd\":true,\"nextCursor\":\"\",\"musicInfoViews\":[{\"biuMusicView\":{\"id\":12,\"name\":\"Song B\"},\"isCollection\":true}]}}");
        // songsJson is read here, so a test must set it before calling openStore.
        serve("/biugo-music/music/getMusicByClassifyId", "{\"code\":0,\"data\":{\"isEnd\":true,\"nextCursor\":\"\",\"musicInfoViews\":[" + songsJson + "]}}");
        server.start();
        MainProcess.declare();
        RuntimeEnvironment.getApplication();
        Field service = RetrofitService.class.getDeclaredField("service");
        service.setAccessible(true);
        // Saved before createService replaces it, for stop() to restore.
        appService = service.get(MusicDataRepository.getInstance());
        Method createService = RetrofitService.class.getDeclaredMethod("createService", String.class);
        createService.setAccessible(true);
        // Base URL of the local server, ending in the slash relative API paths need.
        createService.invoke(MusicDataRepository.getInstance(), "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        // a device with free storage (the store's screens close on a full one)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        // A bare activity as the caller that opens the store.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Duration 15, the given source, and -1 for no navigate id.
        Axis.Companion.getService(IMusicStoreService.class).toMusicStoreActivityDefault(editor, 7, 15, from, -1);
        Intent started = shadowOf(editor).getNextStartedActivity();
        // setup() takes the store through create, start and resume.
        storeScreen = Robolectric.buildActivity(MusicStoreActivity.class, started).setup();
        return storeScreen.get();
    }

    private static MusicFeaturedAdapter songsOf(Fragment featured) {
        // The cast holds only for the featured page's recycler_view.
        return (MusicFeaturedAdapter) ((RecyclerView) featured.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * Polls up to 200 rounds of a 20 ms sleep plus 50 ms of looper time, until a featured fragment
     * with a view lists at least two songs; the last matching fragment wins, and null comes back
     * if none appeared.
     */
    private Fragment openFeatured() throws Exception {
        MusicStoreActivity store = openStore("music_from_template");
        Fragment featured = null;
        for (int i = 0; i < 200 && (featured == null || songsOf(featured).getData().size() < 2); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (f instanceof MusicFeaturedFragment && f.getView() != null) {
                    featured = f;
                }
            }
        }
        return featured;
    }

    @Test
    public void featuredTabShowsTheSongsOfTheMusicApi() throws Exception {
        MusicFeaturedAdapter songs = songsOf(openFeatured());

        // The recorded paths are the failure message, so a miss shows what was asked.
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/biugo-music/music/listMusicMenus")));
        // The featured songs come from a request carrying classifyId=0.
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.contains("classifyId=0")));
        assertEquals(2, songs.getData().size());
        assertEquals("Song A", songs.getData().get(0).name);
        // Song A has isCollection true in the served JSON.
        assertTrue(songs.getData().get(0).isCollected());
    }

    /** A song the server no longer describes (an entry without its music view) leaves the rest of the list. */
    @Test
    public void featuredTabSkipsAnEntryWithoutItsSong() throws Exception {
        // The middle entry has no biuMusicView, so of three entries two should remain.
        songsJson = "{\"biuMusicView\":{\"id\":11,\"name\":\"Song A\"}},{\"isCollection\":false},{\"biuMusicView\":{\"id\":13,\"name\":\"Song C\"}}";
        MusicFeaturedAdapter songs = songsOf(openFeatured());
        // the store may first show the songs it kept from an earlier visit
        for (int i = 0; i < 200 && songs.getData().stream().noneMatch(s -> "Song C".equals(s.name)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(2, songs.getData().size());
        // Song C sits at index 1 because the middle entry was dropped.
        assertEquals("Song C", songs.getData().get(1).name);
    }

    /** Favourites: collecting a featured song (the page's collect model) asks the music API and marks it in the list. */
    @Test
    public void collectedSongIsMarkedInTheList() throws Exception {
        Fragment featured = openFeatured();
        MusicFeaturedAdapter songs = songsOf(featured);
        // The model comes from the fragment's scope, the same instance the page uses; the call
        // collects id 12.
        ViewModelProviders.of(featured).get(MusicCollectionViewModel.class).collect(12, true);
        // Song B at index 1 starts uncollected, as the served JSON gives it no isCollection.
        for (int i = 0; i < 200 && !songs.getData().get(1).isCollected(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // The query is matched as raw text, so the parameter order matters.
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/biugo-music/collect/collectAction?musicId=12&action=1")));
        assertTrue(songs.getData().get(1).isCollected());
    }

    /** Favourites: pulling the favourites page to refresh loads the collected songs from the music API. */
    @Test
    public void favouritesPageRefreshLoadsTheCollectedSongs() throws Exception {
        MusicStoreActivity store = openStore("music_from_template");
        MusicCollectionFragment favourites = new MusicCollectionFragment();
        // Added to the store's content root, so commitNow creates its view.
        store.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favourites).commitNow();
        ((SmartRefreshLayout) favourites.getView().findViewById(R.id.smart_refresh_layout)).autoRefresh();
        RecyclerView list = favourites.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/biugo-music/collect/getCollectMusicByUid")));
        assertEquals("Song B", ((MusicStoreInfoNewAdapter) list.getAdapter()).getData().get(0).name);
    }

    /** With more than a page of favourites, a second pull to refresh loads the first page again. */
    @Test
    public void favouritesRefreshStartsAgainFromTheFirstPage() throws Exception {
        MusicStoreActivity store = openStore("music_from_template");
        // The favourites answer is replaced by one that says more follow, with next cursor "1".
        server.removeContext("/biugo-music/collect/getCollectMusicByUid");
        serve("/biugo-music/collect/getCollectMusicByUid", "{\"code\":0,\"data\":{\"isEnd\":false,\"nextCursor\":\"1\",\"musicInfoViews\":[{\"biuMusicView\":{\"id\":12,\"name\":\"Song B\"},\"isCollection\":true}]}}");
        MusicCollectionFragment favourites = new MusicCollectionFragment();
        store.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favourites).commitNow();
        SmartRefreshLayout refresh = favourites.getView().findViewById(R.id.smart_refresh_layout);
        List<String> asked = new ArrayList<>();
        for (int pull = 1; pull <= 2; pull++) {
            // Ends any refresh still running, so autoRefresh can start a new one on the second
            // pull.
            refresh.finishRefresh();
            refresh.autoRefresh();
            // Waits until the count of favourites requests reaches the pull number.
            for (int i = 0; i < 200 && asked.size() < pull; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                asked = paths.stream().filter(p -> p.startsWith("/biugo-music/collect/getCollectMusicByUid")).collect(Collectors.toList());
            }
        }
        // Lets the second answer settle before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The second pull sends an empty nextCursor, the first page again, not the "1" of the
        // first answer.
        assertTrue(asked.toString(), asked.get(1).contains("nextCursor=&"));
        // One item: the refresh replaced the list rather than appending to it.
        assertEquals(1, favourites.getView().<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
    }

    /** A downloaded song opens the clip dialog, where the user taps done. */
    private static void clipAndTapDone(MusicStoreActivity store, long id, File file) throws Exception {
        // Only the id and the file path are set on the song.
        MusicStoreInfoData song = new MusicStoreInfoData();
        song.id = id;
        song.musicPath = file.getPath();
        // The event posted through Sly is what opens the clip dialog, found below by its tag.
        Sly.Companion.postMessage(new MusicItemEvent(song));
        MusicClipCompoent clip = null;
        for (int i = 0; i < 100 && clip == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            clip = (MusicClipCompoent) store.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent");
        }
        // the user looks at the clip a moment before tapping done (taps within 0.8 s of boot count as repeats)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        clip.getView().findViewById(R.id.music_clip_action).performClick();
        // Up to 500 rounds of 10 ms while the store finishes after done.
        for (int i = 0; i < 500 && !store.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Clip a track: a downloaded song opens the clip dialog, whose done hands the song back to the editor. */
    @Test
    public void usedSongOpensTheClipWhoseDoneHandsItBack() throws Exception {
        MusicStoreActivity store = openStore("music_from_edit");
        File file = new File(store.getFilesDir(), "b.mp3");
        // An empty file is enough here; the checks are on the result extras.
        file.createNewFile();
        clipAndTapDone(store, 12, file);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertEquals(12, ((MusicStoreInfoData) shadowOf(store).getResultIntent().getParcelableExtra("music_info")).id);
        assertEquals(0, shadowOf(store).getResultIntent().getIntExtra("music_start_time", -1));
        assertTrue(store.isFinishing());
    }

    /** A caller that names no source gets the clip back, and the store closes. */
    @Test
    public void storeOpenedWithoutSourceHandsTheClipBackAndCloses() throws Exception {
        MusicStoreActivity store = openStore("");
        File file = new File(store.getFilesDir(), "d.mp3");
        file.createNewFile();
        clipAndTapDone(store, 12, file);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        // Runs the rest of the lifecycle after the result is set, which must not fail.
        storeScreen.pause().stop().destroy();
    }

    /** For a template the song is really cut: done waits for the clip of the chosen span and hands it back. */
    @Test
    public void templateSongIsCutAndTheClipHandedBack() throws Exception {
        MusicStoreActivity store = openStore("music_from_template");
        File file = new File(store.getFilesDir(), "c.mp3");
        // ffmpeg's sine source writes a 2 s tone; it must exit with 0, so ffmpeg has to be on the
        // path.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=duration=2", file.getPath()).start().waitFor());
        // a 2 s song: the dialog draws its wave from the placeholder art and plays it (frames as the clock goes)
        ShadowChoreographer.setPaused(true);
        // Robolectric's retriever reads no real files, so the duration of 2000 is registered for
        // this path.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        clipAndTapDone(store, 13, file);
        MusicStoreInfoData clip = shadowOf(store).getResultIntent().getParcelableExtra("music_info");
        // The clip path named in the result holds a non-empty file.
        assertTrue(clip.musiClipPath, new File(clip.musiClipPath).length() > 0);
    }
}
