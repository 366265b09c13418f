/*
 * Process-wide singleton serving music data: network calls are forwarded to the Retrofit MusicApi
 * in the inherited service field, and beat configs are read from JSON files on disk. Beat config
 * requests go through getBeatConfig, which returns the cached config for the id when present and
 * otherwise reads the file on an IO thread. The reader replaces the cache, so it holds at most one
 * entry. Every beat config result is delivered on the Android main thread.
 */
package com.template.list.music.repo;

import android.util.LongSparseArray;

import com.google.gson.JsonObject;
import com.template.common.network.api.DefaultService;
import com.template.list.music.data.MusicInfoDataResult;
import com.template.list.music.data.MusicNavDataResult;
import com.template.list.music.data.MusicTypeListDataResult;
import com.template.util.FileUtil;
import com.template.util.JsonParser;
import com.template.util.Singleton;
import com.template.util.StringUtils;
import com.template.util.YYFileUtils;
import com.template.util.http.HttpResult;
import com.template.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.util.List;

public class MusicDataRepository extends DefaultService<MusicApi> {

    private static final String TAG = "MusicDataRepository";

    private static Singleton<MusicDataRepository> sInstance = new Singleton<MusicDataRepository>() {
        @Override
        protected MusicDataRepository newInstance() {
            return newRepository();
        }

        protected MusicDataRepository newRepository() {
            return new MusicDataRepository();
        }
    };

    public static MusicDataRepository getInstance() {
        return sInstance.get();
    }

    /**
     * Keyed by music id and guarded by synchronizing on the array itself, because it is written on
     * the IO thread and read from callers' threads.
     */
    private LongSparseArray<MusicBeatConfig> beatConfigCache = new LongSparseArray<>();

    /**
     * Always reads the file and skips the cache, but still replaces the cached entry. The read
     * runs on Schedulers.io(), and results arrive on the main thread.
     */
    public Observable<MusicBeatConfig> loadBeatConfigFromDisk(long id, String path) {
        MLog.debug(TAG, "getMusicBeatConfigFromDisk musicId %s, path %s", id, path);
        // Exceptions thrown inside readBeatConfigFile, such as JSON parse failures, are caught by
        // Observable.create and delivered as onError.
        return Observable.<MusicBeatConfig>create(emitter -> readBeatConfigFile(path, id, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void readBeatConfigFile(String path, long musicId, ObservableEmitter<MusicBeatConfig> emitter) throws Exception {
        // An empty path or one with no file ends the stream with FileNotFoundException and leaves
        // the cache untouched.
        if (StringUtils.isNullOrEmpty(path) || !FileUtil.isFileExist(path)) {
            emitter.onError(new FileNotFoundException("File not found: " + path));
            return;
        }
        long curTime = System.currentTimeMillis();
        String jsonString = YYFileUtils.readJsonData(path);
        MLog.debug(TAG, "getMusicBeatConfigFromDisk read File cost %s, path %s", System.currentTimeMillis() - curTime, path);
        curTime = System.currentTimeMillis();
        // The file must hold a JSON object with beatList and pcmList arrays; each array is
        // serialized back to a string and mapped to a BeatInfo or PcmInfo list.
        JsonObject jsonObject = new com.google.gson.JsonParser().parse(jsonString)
                .getAsJsonObject();
        List<BeatInfo> beatInfoList = JsonParser.parseJsonList(
                jsonObject.get("beatList").toString(), BeatInfo.class);
        List<PcmInfo> pcmInfoList = JsonParser.parseJsonList(
                jsonObject.get("pcmList").toString(), PcmInfo.class);
        MusicBeatConfig musicBeatConfig = new MusicBeatConfig(beatInfoList, pcmInfoList);
        MLog.debug(TAG, "getMusicBeatConfigFromDisk cost %s, path %s",
                System.currentTimeMillis() - curTime, path);
        // Only the most recently loaded config is kept in memory
        synchronized (beatConfigCache) {
            // Clear and put share one lock, so a reader never sees the cache empty between them.
            beatConfigCache.clear();
            beatConfigCache.put(musicId, musicBeatConfig);
        }
        // The cache is updated before emitting, so a subscriber can already read the config
        // through getCachedBeatConfig.
        emitter.onNext(musicBeatConfig);
        emitter.onComplete();
    }

    public Observable<MusicBeatConfig> getBeatConfig(long id, String path) {
        MusicBeatConfig musicBeatConfig;
        synchronized (beatConfigCache) {
            musicBeatConfig = beatConfigCache.get(id);
        }
        // A cache hit still goes through observeOn, so both branches call back on the main thread.
        if (musicBeatConfig != null) {
            return Observable.just(musicBeatConfig)
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return loadBeatConfigFromDisk(id, path);
    }

    /**
     * Synchronous lookup; it returns null until a load for this id has finished, and again once
     * another id has replaced it.
     */
    public MusicBeatConfig getCachedBeatConfig(long id){
        synchronized (beatConfigCache) {
            return beatConfigCache.get(id);
        }
    }

    /**
     * The emitted config is only logged; its lasting effect is the cache entry that
     * readBeatConfigFile stores, and errors are logged rather than passed on.
     */
    public void prefetchBeatConfig(long id, String path) {
        getBeatConfig(id, path)
                .subscribe(
                        musicBeatConfig -> logBeatConfigParsed(id, path, musicBeatConfig),
                        throwable -> logBeatConfigError(throwable)
                );
    }

    @Override
    protected Class<MusicApi> getType() {
        return MusicApi.class;
    }

    public Observable<MusicNavDataResult> getMusicMenus() {
        return service.getMusicMenus();
    }

    public Observable<MusicTypeListDataResult> getMusicByClassifyId(int classifyId, String nextCursor, String sign) {
        // Fixed page size of 20 per request.
        int count = 20;
        return service.getMusicByClassify(classifyId, nextCursor, count, sign);
    }

    public Observable<MusicTypeListDataResult> getCollectedMusic(String nextCursor, String sign, int count) {
        return service.getCollectedMusic(nextCursor, sign, count);
    }

    public Observable<SearchMusicResponse> searchMusic(String keyword,String getcursor) {
        int count = 20;
        return service.searchMusic(keyword, "all", getcursor, count, "");
    }

    public Observable<MusicInfoDataResult> getMusicInfo(long musicId) {
        return service.getMusicInfo(musicId);
    }

    public Observable<HttpResult<CollectResult>> collectMusic(long collectId, int collectType) {
        // collectType is sent as the action query value, with an empty sign.
        return service.collectAction(collectId, collectType , "");
    }

    private static void logBeatConfigParsed(long id, String path, MusicBeatConfig musicBeatConfig) throws Exception {
        MLog.info(TAG, "parseMusicBeatConfigToCache musicId %s, path %s success", id, path);
    }

    private static void logBeatConfigError(Throwable throwable) throws Exception {
        MLog.error(TAG, throwable);
    }


}
