/*
 * Hands out video players from one shared pool, reached through getInstance. getPlayer takes a
 * player from the idle queue when one is waiting. Otherwise it builds a new player with the device
 * id, the system country, a cache directory under the external files area and texture-view
 * rendering. On the new-player path it also reads a multi-CDN setting from preferences. Every
 * player it returns is counted in refCounts under its player UID, so a player handed out twice
 * holds a count of 2.
 */
package com.template.list.player;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.template.util.JsonParser;
import com.template.util.hiido.HiidoManager;
import com.template.util.http.DiskCache;
import com.template.util.log.MLog;
import com.template.util.pref.CommonPref;
import com.yy.transvod.download.CronetConfig;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.klog.api.KLog;
import tv.athena.util.CountryUtils;

public class SmallVideoPlayerPool {
    public static String TAG = "SmallVideoPlayerManager";
    /**
     * Created lazily in getInstance; that method is synchronized, so concurrent first callers
     * still share one instance.
     */
    private static SmallVideoPlayerPool instance = null;
    /**
     * Players waiting to be handed out again; getPlayer polls the head, so reuse runs in first-in,
     * first-out order.
     */
    private ConcurrentLinkedQueue<YYPlayerProtocol> idlePlayers = null;
    /**
     * Hand-out count per player UID: increaseRef stores 1 on a player's first hand-out and adds
     * one on each later one.
     */
    private HashMap<Integer, AtomicInteger> refCounts = new HashMap<>();

    private SmallVideoPlayerPool() {
        idlePlayers = new ConcurrentLinkedQueue<>();
    }

    public static synchronized SmallVideoPlayerPool getInstance() {
        if (instance == null) {
            instance = new SmallVideoPlayerPool();
        }
        return instance;
    }

    /**
     * Returns the directory's absolute path with a trailing slash, creating the directory when it
     * is missing. Returns "" when mkdirs fails or any exception is thrown, so getPlayer still gets
     * a value instead of an exception.
     */
    private String getCacheDir(Context context) {
        String cacheDir = "";
        try {
            // The sub-path is "video/" followed by the directory name that
            // SmallVideoPrepareManager supplies.
            File dir = DiskCache.getExternalFilesDir(context, "video" + "/" + SmallVideoPrepareManager.Companion.getVideoDirName());
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    MLog.error(TAG, "Can't create video cache dir " + dir);
                    // Returns before cacheDir is assigned, so a directory that can't be created
                    // yields "".
                    return cacheDir;
                }
            }
            cacheDir = dir.getAbsolutePath() + "/";
        } catch (Exception e) {
            MLog.error(TAG, "Set log dir error", e);
        }
        return cacheDir;
    }

    public YYPlayerProtocol getPlayer(Context context) {
        // A new player is built only when no idle player is queued.
        if (idlePlayers.size() <= 0) {
            YYPlayerProtocol.PlayerConfig config = new YYPlayerProtocol.PlayerConfig();
            config.mGslbAppId = "YOUR_GSLB_APP_ID";
            config.mDeviceId = HiidoManager.getHiidoId();
            config.mLocalize = CountryUtils.getSystemCountry();
            config.mCacheDir = getCacheDir(context);
            config.mCronetConfig = new CronetConfig("{}");
            config.mIsTextureView = true;
            // The application context is passed, so the player is bound to it rather than to the
            // caller's context.
            YYPlayerProtocol player = YYPlayerProtocol.Factory.createYYPlayer(context.getApplicationContext(), null, config);
            String cdnDomainTmp = CommonPref.instance().getString("MULTI_CDN_DOMAIN");
            MLog.info(TAG, "getPlayer cdn domain settings:" + "%s", cdnDomainTmp);
            // The setting is a JSON object whose values are string arrays. Each key maps to a set
            // of its strings, so duplicates collapse: {"a":["x","x","y"]} gives a → {x, y}. Any
            // parse failure is logged and caught, and the player is still returned.
            if (!TextUtils.isEmpty(cdnDomainTmp)) {
                Map<String, Set<String>> cdnDomainMap = null;
                try {
                    cdnDomainMap = new HashMap<>();
                    // Gson's getAsJsonObject throws when the top level is not an object, which
                    // lands in the catch below.
                    JsonObject jsonObject = new com.google.gson.JsonParser().parse(cdnDomainTmp).getAsJsonObject();
                    if (jsonObject != null) {
                        Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
                        if (set != null) {
                            for (Map.Entry<String, JsonElement> tmp : set) {
                                String key = tmp.getKey();
                                Set<String> urlsSet = new HashSet<>();
                                List<String> tmpUrlList = JsonParser.parseJsonList(tmp.getValue().toString(), String.class);
                                for (String url : tmpUrlList) {
                                    urlsSet.add(url);
                                }
                                cdnDomainMap.put(key, urlsSet);
                            }
                        }
                        int tmpByteCount = cdnDomainMap.size();
                    }
                } catch (Exception ex) {
                    MLog.error(TAG, "Parse multi cdn domain setting failed", ex);
                }
            }
            MLog.info(TAG, "getPlayer createYYPlayer mPlayerId=" + player.getPlayerUID());
            // Both the create path and the reuse path count the hand-out before returning.
            increaseRef(player);
            return player;
        } else {
            // poll runs only after the size check found a queued player.
            YYPlayerProtocol player = idlePlayers.poll();
            MLog.info(TAG, "getPlayer reuse mPlayerId=" + player.getPlayerUID());
            increaseRef(player);
            return player;
        }
    }

    /**
     * Ignores null. Example: the third hand-out of a player UID finds 2, increments it and logs
     * ref=3.
     */
    private void increaseRef(YYPlayerProtocol yyPlayerProtocol) {
        if (yyPlayerProtocol == null) {
            return;
        }
        AtomicInteger ref = refCounts.get(yyPlayerProtocol.getPlayerUID());
        if (ref != null) {
            int newRef = ref.incrementAndGet();
            KLog.i(TAG, "increaseRef ref=%d", newRef);
        } else {
            refCounts.put(yyPlayerProtocol.getPlayerUID(), new AtomicInteger(1));
            KLog.i(TAG, "increaseRef ref=1");
        }
    }
}
