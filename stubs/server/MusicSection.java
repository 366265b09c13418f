package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The music API (api.service.example): the store's menus, the tracks of a menu (0 = featured) and
 * of a search, one track by id, each device's collected tracks and the songs it uploaded (kept in
 * memory). Menus and
 * tracks come from music/menus.json and music/tracks.json of the data folder; the track files and
 * images are served by the files host from files/.
 */
public final class MusicSection implements Section {

    private static final Gson GSON = new Gson();

    /** A menu of music/menus.json. */
    static final class Menu {
        int id;
        String name;
        String icon;
    }

    /** A track of music/tracks.json: file and image are paths under files/, duration in seconds. */
    static final class Track {
        long id;
        String name;
        String singer;
        String file;
        String image;
        int duration;
        List<Integer> menus = new ArrayList<>();
        List<String> keywords = new ArrayList<>();
    }

    /** The collected track ids of each device (its Dw-Hd header), newest first. */
    private final Map<String, Set<Long>> collected = new LinkedHashMap<>();

    /** The songs that each device (its Dw-Hd header) uploaded and registered, by their md5. */
    private final Map<String, Map<String, JsonObject>> uploaded = new LinkedHashMap<>();

    @Override
    public synchronized boolean serve(Call call) throws IOException {
        if (!"api.service.example".equals(call.host)) {
            return false;
        }
        switch (call.path) {
            case "/biugo-music/music/listMusicMenus":
                menus(call);
                return true;
            case "/biugo-music/music/getMusicByClassifyId":
                int menu = Integer.parseInt(call.param("classifyId", "0"));
                List<Track> inMenu = new ArrayList<>();
                for (Track track : tracks()) {
                    if (track.menus.contains(menu)) {
                        inMenu.add(track);
                    }
                }
                page(call, inMenu);
                return true;
            case "/biugo-music/collect/getCollectMusicByUid":
                List<Track> mine = new ArrayList<>();
                for (long id : collectedBy(call)) {
                    Track track = byId(id);
                    if (track != null) {
                        mine.add(track);
                    }
                }
                page(call, mine);
                return true;
            case "/biugo-music/collect/collectAction":
                collect(call);
                return true;
            case "/biugo-music/music/uploadAttachment":
                register(call);
                return true;
            case "/biugo-search/searchMusic":
                search(call);
                return true;
            case "/biugo-music/music/getMusicViewById":
                Track track = byId(Long.parseLong(call.param("musicId", "0")));
                if (track == null) {
                    call.json(Common.answer(1, "no such music", null));
                } else {
                    call.json(Common.answer(0, "ok", Collections.singletonMap("musicInfoView", view(call, track))));
                }
                return true;
            default:
                return false;
        }
    }

    private void menus(Call call) throws IOException {
        List<Menu> menus = GSON.fromJson(Common.read("music/menus.json"), new TypeToken<List<Menu>>() { }.getType());
        List<Map<String, Object>> views = new ArrayList<>();
        for (Menu menu : menus) {
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("id", menu.id);
            view.put("name", menu.name);
            view.put("iconUrl", Common.FILES + menu.icon);
            views.add(view);
        }
        call.json(Common.answer(0, "ok", Collections.singletonMap("musicMenuViews", views)));
    }

    /** One page of the tracks, after the cursor (nextCursor, the index of the page's first track; "" the first page). */
    private void page(Call call, List<Track> tracks) throws IOException {
        int[] range = range(call, "nextCursor", tracks.size());
        List<Map<String, Object>> views = new ArrayList<>();
        for (Track track : tracks.subList(range[0], range[1])) {
            views.add(view(call, track));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isEnd", range[1] == tracks.size());
        data.put("cursor", call.param("nextCursor", ""));
        data.put("nextCursor", range[1] == tracks.size() ? "" : String.valueOf(range[1]));
        data.put("musicInfoViews", views);
        call.json(Common.answer(0, "ok", data));
    }

    /** The first and the end index of the page that the cursor parameter and count ask for. */
    private static int[] range(Call call, String cursorName, int size) {
        String cursor = call.param(cursorName, "");
        int from = Math.min(cursor.isEmpty() ? 0 : Integer.parseInt(cursor), size);
        return new int[] {from, Math.min(from + Integer.parseInt(call.param("count", "20")), size)};
    }

    private void collect(Call call) throws IOException {
        long id = Long.parseLong(call.param("musicId", "0"));
        int action = Integer.parseInt(call.param("action", "1"));
        if (byId(id) == null) {
            call.json(Common.answer(1, "no such music", null));
            return;
        }
        Set<Long> mine = collectedBy(call);
        mine.remove(id);
        if (action == 1) {
            Set<Long> newestFirst = new LinkedHashSet<>();
            newestFirst.add(id);
            newestFirst.addAll(mine);
            mine.clear();
            mine.addAll(newestFirst);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("musicId", id);
        data.put("action", action);
        call.json(Common.answer(0, "ok", data));
    }

    /**
     * A song of the device, uploaded to the object store (UploadSection), registered as type 1
     * (music) with its entry in dataInfo, keyed as the tracks are sent: name, singer, musicUrl (the
     * stored object), musicMd5, musicSize, musicDuration (seconds). Refused (code 1) when the type
     * is another, when the store keeps no object of that md5 at musicUrl, or when the device has
     * registered that song (md5) before.
     */
    private void register(Call call) throws IOException {
        JsonObject music = GSON.fromJson(call.param("dataInfo", "{}"), JsonObject.class);
        String md5 = music.has("musicMd5") ? music.get("musicMd5").getAsString() : "";
        String url = music.has("musicUrl") ? music.get("musicUrl").getAsString() : "";
        File object = Common.store("objects" + URI.create(url).getPath());
        String device = call.headers.getOrDefault("dw-hd", "");
        Map<String, JsonObject> mine = uploaded.computeIfAbsent(device, d -> new LinkedHashMap<>());
        if (!"1".equals(call.param("type", "")) || url.contains("..") || !object.isFile()
                || !md5.equals(Common.md5(Files.readAllBytes(object.toPath()))) || mine.containsKey(md5)) {
            System.out.println("music: refused the upload of " + music + " (type " + call.param("type", "") + ")");
            call.json(Common.answer(1, "not a stored song, or uploaded before", null));
            return;
        }
        mine.put(md5, music);
        System.out.println("music: device " + device + " uploaded " + music);
        call.json(Common.answer(0, "ok", music));
    }

    /** Tracks whose name, singer or keywords hold the text, each with the keywords it matched. */
    private void search(Call call) throws IOException {
        String text = call.param("text", "").trim().toLowerCase(Locale.ROOT);
        List<Track> found = new ArrayList<>();
        for (Track track : tracks()) {
            if (!text.isEmpty() && !matched(track, text).isEmpty()) {
                found.add(track);
            }
        }
        int[] range = range(call, "cursor", found.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Track track : found.subList(range[0], range[1])) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("obj", view(call, track));
            item.put("keywords", matched(track, text));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isEnd", range[1] == found.size());
        data.put("cursor", range[1] == found.size() ? "" : String.valueOf(range[1]));
        data.put("list", list);
        call.json(Common.answer(0, "ok", data));
    }

    private static List<String> matched(Track track, String text) {
        List<String> words = new ArrayList<>();
        for (String word : track.keywords) {
            if (word.toLowerCase(Locale.ROOT).contains(text)) {
                words.add(word);
            }
        }
        if (words.isEmpty() && (track.name.toLowerCase(Locale.ROOT).contains(text)
                || track.singer.toLowerCase(Locale.ROOT).contains(text))) {
            words.add(text);
        }
        return words;
    }

    /** A track as the app reads it (musicInfoView), with the caller's collected flag. */
    private Map<String, Object> view(Call call, Track track) throws IOException {
        File file = Data.file("files/" + track.file);
        Map<String, Object> music = new LinkedHashMap<>();
        music.put("id", track.id);
        music.put("name", track.name);
        music.put("singer", track.singer);
        music.put("musicUrl", Common.FILES + track.file);
        music.put("musicMd5", Common.md5(Files.readAllBytes(file.toPath())));
        music.put("musicSize", file.length());
        music.put("musicDuration", track.duration);
        music.put("imgUrl", Common.FILES + track.image);
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("biuMusicView", music);
        view.put("isCollection", collectedBy(call).contains(track.id));
        return view;
    }

    private Set<Long> collectedBy(Call call) {
        String device = call.headers.getOrDefault("dw-hd", "");
        Set<Long> mine = collected.get(device);
        if (mine == null) {
            mine = new LinkedHashSet<>();
            collected.put(device, mine);
        }
        return mine;
    }

    private static Track byId(long id) throws IOException {
        for (Track track : tracks()) {
            if (track.id == id) {
                return track;
            }
        }
        return null;
    }

    private static List<Track> tracks() throws IOException {
        return GSON.fromJson(Common.read("music/tracks.json"), new TypeToken<List<Track>>() { }.getType());
    }
}
