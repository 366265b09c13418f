/*
 * Runs the music store for one app: it loads category menus, category pages and keyword searches
 * from MusicDataRepository, turns the results into events posted on Sly, downloads tracks and
 * their beat-config files, scans MediaStore for local audio and drives one MediaPlayer. Network
 * results go through updateMusicInfoState before posting, so the download and play state held in
 * cachedMusics is copied onto the fresh objects. Downloaded tracks, category menus and home-page
 * tracks are written as JSON through FileRequestManager. getCachedMusic reads them back and also
 * starts loadCaches. Player work is queued on the "music_player" BackgroundWorker, while reads
 * such as getCurDuration and the MediaPlayer callbacks touch the same fields directly. The cached
 * lists are changed from io-scheduler callbacks, YYTaskExecutor tasks and the main thread.
 */
package com.template.list.music.service;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.template.list.music.MusicPaths;
import com.template.list.music.data.DataParam;
import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.data.MusicNavDataResult;
import com.template.list.music.data.MusicTypeListDataResult;
import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicDetailEvent;
import com.template.list.music.event.MusicListEvent;
import com.template.list.music.event.MusicPageEvent;
import com.template.list.music.event.MusicPlayEvent;
import com.template.list.music.event.MusicStoreSearchResponse;
import com.template.list.music.event.NameEvent;
import com.template.list.music.event.NavListEvent;
import com.template.list.music.event.PlainEvent;
import com.template.list.music.event.PositionEvent;
import com.template.list.music.event.TitleEvent;
import com.template.list.music.event.TypedEvent;
import com.template.list.music.util.MusicFiles;
import com.template.list.music.util.PinyinConverter;
import com.template.list.music.repo.MusicBeatConfig;
import com.template.list.music.repo.MusicDataRepository;
import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.repo.MusicStoreNavInfo;
import com.template.list.music.repo.SearchMusic;
import com.template.list.music.repo.SearchMusicPage;
import com.template.list.music.repo.SearchMusicResponse;
import com.template.util.FileUtil;
import com.template.util.JsonParser;
import com.template.util.ShenquUtils;
import com.template.util.StringUtils;
import com.template.util.YYFileUtils;
import com.template.util.http.HttpUtils;
import com.template.util.http.RequestManager;
import com.template.util.http.data.FileDataParam;
import com.template.util.http.data.FileGetRequest;
import com.template.util.http.data.FilePutRequest;
import com.template.util.http.data.FilePutResult;
import com.template.util.http.data.FileRequest;
import com.template.util.http.data.FileRequestException;
import com.template.util.http.data.FileRequestManager;
import com.template.util.http.data.FileResponseErrorListener;
import com.template.util.http.data.FileResponseListener;
import com.template.util.http.download.DownloadMgr;
import com.template.util.http.download.FileInfo;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.zalsaza.common.BackgroundWorker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import tv.athena.annotation.Keep;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.klog.api.KLog;
import tv.athena.util.AppContexts;
import tv.athena.util.StringUtils2;
import tv.athena.util.valid.BlankUtil;

/**
 * The class registers itself as the prepared, completion and error listener of each MediaPlayer it
 * creates, so playback state moves between the queued player tasks and these callbacks.
 */
@Keep
public class MusicStoreCoreImpl implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, IMusicStoreCore {

    /**
     * 10 * 1024 * 1024 is 10,485,760 bytes. A file longer than this fails isAudioFile even when
     * its extension matches.
     */
    private static long maxMusicFileSize = 10*1024*1024;// 最大10M

    /**
     * Returns false for a null or empty name or an oversized file. Otherwise the case-insensitive
     * extension decides, so "Song.MP3" becomes "song.mp3" and passes. File.length() returns 0 for
     * a path that does not exist, so a missing file passes the size check and is judged by its
     * extension alone.
     */
    public static boolean isAudioFile(String fileName) {
        if(fileName == null || fileName.length() <= 0) {
            return false;
        }

        File file = new File(fileName);
        if(file.length() > maxMusicFileSize) {
            return false;
        }

        String newFileName = fileName.toLowerCase();
        return newFileName.endsWith(".mp3") || newFileName.endsWith(".wav") || newFileName.endsWith(".aac") || newFileName.endsWith(".m4a");
    }

    /**
     * onNavListLoaded replaces this reference, but loadCaches clears and refills it in place. A
     * list handed out earlier by requestNavDataNew or getCacheNavReqData therefore sees the disk
     * cache but not later network results.
     */
    private List<MusicStoreNavInfo> navInfos = new ArrayList<MusicStoreNavInfo>();
    /**
     * Changed only in place (clear plus addAll), so the reference returned by
     * getCacheHomeMusicReqData stays current.
     */
    private List<MusicStoreInfoData> homeMusicInfos = new ArrayList<MusicStoreInfoData>();

    /**
     * Insertion order matters. addToCache drops any entry with the same id and re-adds it, so the
     * most recently started item sits last. tryAutoPlay depends on that order, and
     * getCacheMusicList reverses it.
     */
    private LinkedHashSet<MusicStoreInfoData> cachedMusics = new LinkedHashSet<MusicStoreInfoData>();
    /**
     * Filled by a MediaStore scan, replaced whole by each rescan, and prepended to by
     * addUserTalkSongMusicToList.
     */
    private List<MusicStoreInfoData> localMusics = new ArrayList<MusicStoreInfoData>();
    private MediaPlayer mediaPlayer;
    private int playerState = 0;//播放器状态0,空闲。1 播放。2 停止。3 暂停
    /**
     * Global switch for playing a track as soon as its download finishes. onDownloadFinished also
     * needs the per-call isAutoDownload flag and canAutoPlay().
     */
    private boolean autoPlayAfterDownload = false;
    private boolean useStoreMusic;
    private String searchKey = "";
    private MusicStoreInfoData uploadedMusic;
    /**
     * Set on the player thread when a track is started and reset to "" on release. Stop-by-path,
     * replay and looping in onCompletion all read it.
     */
    private String currentPlayPath = "";
    private BackgroundWorker playerThread = new BackgroundWorker("music_player");
    /**
     * Holds the JSON list of finished downloads. saveCachedMusic and resetCachedMusicState write
     * it, and getCachedMusic reads it.
     */
    private FileDataParam cachedMusicFile = new DataParam(MusicPaths.localMusicPathsDir, "LocalMusicPaths");

    /**
     * Pairs a keyword with the next-page cursor returned for it. A cursor is reused only for the
     * keyword it came from. It is volatile because buildSearchResult writes it on the io
     * scheduler.
     */
    private volatile Pair<String, String> searchCursor;

    private boolean needRealClip = false;
    private FileDataParam navInfoCacheFile = new DataParam(MusicPaths.localMusicPathsDir,"navInfoCache");
    private FileDataParam homeMusicCacheFile = new DataParam(MusicPaths.localMusicPathsDir,"homeMusicInfosCache");
    /**
     * The keyword of the newest search request. A late response for an older keyword cannot
     * overwrite the cursor, because buildSearchResult compares against this value.
     */
    private volatile String lastSearchKeyword = "";

    /**
     * The worker has to be started here because every player method only posts tasks to it.
     */
    public MusicStoreCoreImpl(){
        playerThread.start();
    }

    /**
     * Returns navInfos as it stands now, which holds the previous or disk-cached menus, not the
     * result of this request. The response arrives later on the io scheduler with no observeOn,
     * replaces navInfos and posts NavListEvent.
     */
    @Override
    public List<MusicStoreNavInfo> requestNavDataNew() {
        MusicDataRepository.getInstance().getMusicMenus()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<MusicNavDataResult, List>() {
                    @Override
                    public List apply(MusicNavDataResult result) throws Exception {
                        return parseNavList(result);
                    }
                })
                .subscribe(new Consumer<List>() {
                    @Override
                    public void accept(List navInfoList) throws Exception {
                        onNavListLoaded(navInfoList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onNavDataError(throwable);
                    }
                });

        return navInfos;
    }

    /**
     * A null or unsuccessful result becomes an empty list, which onNavListLoaded reports as a
     * failure.
     */
    private static List parseNavList(MusicNavDataResult result) throws Exception {
        if(result != null && result.isSuccess()) {
            return result.data.musicMenuViews;
        }

        return new ArrayList();
    }

    /**
     * An empty list leaves navInfos unchanged. In that case TitleEvent carries "", and on the
     * error path it carries the exception message, so subscribers get TitleEvent for both kinds of
     * failure.
     */
    private void onNavListLoaded(List navInfoList) throws Exception {
        if (!BlankUtil.isBlank(navInfoList)) {
            navInfos = navInfoList;
            Sly.Companion.post(new NavListEvent(navInfoList));
        } else {
            Sly.Companion.post(new TitleEvent(""));
        }
    }

    private static void onNavDataError(Throwable throwable) throws Exception {
        Sly.Companion.post(new TitleEvent(throwable.getMessage()));
    }

    @Override
    public void requestMusicInfoDataNew(int classTypeId, String nextId, String cursor) {
        // Copied into a final local so the anonymous mapper and consumers can capture it.
        final int typeId = classTypeId;
        MLog.info("MusicStoreCoreImpl", "requestMusicInfoData typeId=%d,nextId=%s", typeId, nextId);
        MusicDataRepository.getInstance()
                .getMusicByClassifyId(typeId, nextId, cursor)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<MusicTypeListDataResult, MusicPageEvent>() {
                    // Skips null rows and rows without biuMusicView, and turns the isCollection
                    // boolean into isCollected 1 or 0. For a null or unsuccessful result it
                    // returns null, which RxJava 2 rejects in map, so that case reaches
                    // onMusicInfoError.
                    public MusicPageEvent toMusicPage(MusicTypeListDataResult typeListDataResult) throws Exception {
                        if(typeListDataResult != null && typeListDataResult.isSuccess()) {
                            List<MusicTypeListDataResult.MusicInfoView> list = typeListDataResult.data.musicInfoViews;
                            List<MusicStoreInfoData> musicStoreInfoDataList = new ArrayList<>();
                            for(MusicTypeListDataResult.MusicInfoView musicInfoView : list) {
                                if(musicInfoView == null || musicInfoView.biuMusicView == null)
                                    continue;
                                musicInfoView.biuMusicView.isCollected = musicInfoView.isCollection ? 1 : 0;
                                musicStoreInfoDataList.add(musicInfoView.biuMusicView);
                            }

                            return new MusicPageEvent(musicStoreInfoDataList,
                                    typeId,
                                    typeListDataResult.data.nextCursor,
                                    typeListDataResult.data.isEnd);
                        }

                        return null;
                    }

                    @Override
                    public MusicPageEvent apply(MusicTypeListDataResult musicTypeListDataResult) throws Exception {
                        return toMusicPage(musicTypeListDataResult);
                    }
                })
                .subscribe(new Consumer<MusicPageEvent>() {
                    @Override
                    public void accept(MusicPageEvent musicPageEvent) throws Exception {
                        onMusicInfoLoaded(typeId, nextId, musicPageEvent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onMusicInfoError(typeId, throwable);
                    }
                });
    }

    /**
     * Goes through the IMusicStoreCore service registered with Axis to merge cached download and
     * play state into the page before posting. The first page of type 0, with an empty nextId,
     * also becomes the home list used by getCacheHomeMusicReqData and saveHomeMusicCache.
     */
    private void onMusicInfoLoaded(int typeId, String nextId, MusicPageEvent pageEvent) throws Exception {
        if(pageEvent != null) {
            Axis.Companion.getService(IMusicStoreCore.class)
                    .updateMusicInfoState(pageEvent.getMusicList());

            Sly.Companion.post(pageEvent);

            if(typeId == 0 && TextUtils.isEmpty(nextId)) {
                setHomeMusics(pageEvent.getMusicList());
            }
        }
    }

    /**
     * The event carries the typeId so subscribers can tell which category failed.
     */
    private static void onMusicInfoError(int typeId, Throwable throwable) throws Exception {
        Sly.Companion.post(new TypedEvent(typeId, ""));
    }

    /**
     * With no remembered keyword this starts a fresh search for that keyword, which also clears
     * the cursor. Otherwise the stored cursor is used only if it belongs to the same keyword. For
     * example, after searching "rain" searchCursor is ("rain", "c2") and this requests "rain" with
     * "c2". Any mismatch sends "" and restarts at the first page.
     */
    @Override
    public void requestMoreSearchMusic() {
        if(TextUtils.isEmpty(lastSearchKeyword)) {
            requestSearchMusicInfoDataNew(lastSearchKeyword);
        } else {
            String cursor = searchCursor != null && searchCursor.first.equals(lastSearchKeyword) ?
                    searchCursor.second : "";
            requestSearch(this.lastSearchKeyword, cursor);
        }
    }

    /**
     * The cursor is cleared and the keyword recorded before the request, so responses that belong
     * to an earlier keyword are ignored when buildSearchResult stores a cursor.
     */
    @Override
    public void requestSearchMusicInfoDataNew(String key) {
        this.searchCursor = null;
        this.lastSearchKeyword = key;

        requestSearch(key, "");
    }

    /**
     * Both map steps and the consumers run on the io scheduler, because no observeOn is applied.
     */
    @SuppressLint("CheckResult")
    private void requestSearch(String key, String cursor) {
        final String keyword = key;

        MusicDataRepository.getInstance()
                .searchMusic(key, cursor)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<SearchMusicResponse, SearchMusicPage>() {
                    @Override
                    public SearchMusicPage apply(SearchMusicResponse searchMusicResponse) throws Exception {
                        return extractSearchPage(searchMusicResponse);
                    }
                })
                .map(new Function<SearchMusicPage, MusicStoreSearchResponse>() {
                    @Override
                    public MusicStoreSearchResponse apply(SearchMusicPage searchMusicPage) throws Exception {
                        return buildSearchResult(keyword, cursor, searchMusicPage);
                    }
                })
                .subscribe(new Consumer<MusicStoreSearchResponse>() {
                    @Override
                    public void accept(MusicStoreSearchResponse searchResponse) throws Exception{
                        onSearchResult(searchResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onSearchError(throwable);
                    }
                });
    }

    /**
     * A response whose data is null yields a null that RxJava 2 rejects, so the request ends in
     * onSearchError.
     */
    private static SearchMusicPage extractSearchPage(SearchMusicResponse searchMusicResponse) throws Exception {
        return searchMusicResponse.data;
    }

    /**
     * The cursor is stored only when the response belongs to the latest keyword. In the result,
     * the first flag is true when this was a first-page request (empty cursor), and the second is
     * true when more pages remain (!isEnd). Rows without a music view are skipped, and
     * isCollection is turned into isCollected 1 or 0.
     */
    private MusicStoreSearchResponse buildSearchResult(String keyword, String cursor, SearchMusicPage searchMusicPage) throws Exception {
        if (TextUtils.equals(keyword, this.lastSearchKeyword)) {
            this.searchCursor = new Pair<>(keyword, searchMusicPage.getCursor());
            this.lastSearchKeyword = keyword;
        }

        List<SearchMusic> searchList = searchMusicPage.getList();
        List<MusicStoreInfoData> list = new ArrayList<>();
        for(SearchMusic searchMusic : searchList) {
            if(searchMusic == null)
                continue;

            MusicTypeListDataResult.MusicInfoView musicInfoView = searchMusic.getObj();
            if(musicInfoView != null && musicInfoView.biuMusicView != null) {
                MusicStoreInfoData musicStoreInfoData = musicInfoView.biuMusicView;
                musicStoreInfoData.isCollected = musicInfoView.isCollection ? 1 : 0;
                list.add(musicStoreInfoData);
            }
        }

        return new MusicStoreSearchResponse(TextUtils.isEmpty(cursor), !searchMusicPage.isEnd(), list);
    }

    /**
     * Merges the cached state through the service registered with Axis and then posts the
     * response, as onMusicInfoLoaded does for category pages.
     */
    private static void onSearchResult(MusicStoreSearchResponse searchResponse) throws Exception {
        if(searchResponse != null) {
            Axis.Companion.getService(IMusicStoreCore.class)
                    .updateMusicInfoState(searchResponse.getMusicList());
            Sly.Companion.post(searchResponse);
        }
    }

    /**
     * NameEvent carries the exception message as the search failure signal.
     */
    private static void onSearchError(Throwable throwable) throws Exception {
        Sly.Companion.post(new NameEvent(throwable.getMessage()));
    }

    /**
     * A path with no URI scheme is treated as a local file and must exist. For example,
     * Uri.parse("/sdcard/a.mp3") has a null scheme, so the file is checked and later prepared
     * synchronously, while a path with a scheme is prepared asynchronously. When isPlay is false
     * the path is ignored and the player is released.
     */
    @Override
    public void playMusic(String path, boolean isPlay) {
        boolean isFilePath = false;
        if(isPlay) {
            if (StringUtils.isNullOrEmpty(path)) {
                return;
            }
            Uri uri = Uri.parse(path);
            if (uri.getScheme() == null && YYFileUtils.isFileExisted(path)) {
                isFilePath = true;
            }
            if (uri.getScheme() == null && !YYFileUtils.isFileExisted(path)) {
                return;
            }
        }
        try {
            MLog.debug("MusicStoreCoreImpl", String.format(" isPlay = %s, path = %s, mPlayer = %s", isPlay, path, mediaPlayer));
            if(isPlay) {
                final String mPath = path;
                final boolean isPath = isFilePath;

                // Queued so that creating, resetting and preparing the player stay on the worker
                // thread and in order with stop, seek and volume tasks.
                playerThread.postTask(()-> {
                    startPlayer(mPath, isPath);
                });

            } else {
                releasePlayState();
                // Set on the caller's thread right after the release is queued. The queued
                // stopAndRelease then sets it to 0, so 2 is visible only until that task runs.
                playerState = 2;
            }

        } catch (Throwable e) {
            MLog.error("MusicStoreCoreImpl", "playMusic exception = " + e);
        }
    }

    /**
     * Creates the player on first use and registers this object's listeners. reset() puts a reused
     * player back in the idle state, which setDataSource requires. A local file is prepared
     * synchronously, blocking this worker, and prepareAsync leaves starting to onPrepared. Any
     * exception is logged and playerState is left unchanged.
     */
    private void startPlayer(String path, boolean isFilePath) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            }

            this.currentPlayPath = path;

            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            if (isFilePath) {
                mediaPlayer.prepare();
            } else {
                mediaPlayer.prepareAsync();
            }
            // Marks playing as soon as preparation is requested, before an asynchronous prepare
            // completes. A pause that arrives in between changes this to 3, and onPrepared then
            // pauses again.
            playerState = 1;
        } catch (Throwable e) {
            MLog.error("MusicStoreCoreImpl", "playMusic exception = " + e);
        }
    }

    /**
     * Queued behind any pending start, so the volume applies to the player created by that start.
     * With no player it does nothing.
     */
    @Override
    public void setVolume(final float l, final float r) {
        playerThread.postTask(()-> {
            applyVolume(l, r);
        });
    }

    private void applyVolume(float l, float r) {
        if(mediaPlayer != null) {
            mediaPlayer.setVolume(l, r);
        }
    }

    /**
     * Stops only when the player is marked playing and the path equals the one last started. A
     * start still waiting in the queue has not set currentPlayPath yet, so it does not match.
     */
    @Override
    public void stopMuicByPath(String path) {
        if(playerState == 1 && currentPlayPath.equals(path)) {
            playMusic(false);
        }
    }

    @Override
    public void stopMusic() {
        playMusic(false);
    }

    /**
     * Reuses the last started path. After a release that path is "", so asking to play returns
     * early.
     */
    @Override
    public void playMusic(boolean isPlay) {
        playMusic(currentPlayPath, isPlay);
    }

    /**
     * With a path, a temporary player is prepared synchronously on the caller's thread and
     * released in finally, and the duration is returned in milliseconds. With an empty path it
     * reads the shared player instead. No player, or any exception, gives 0.
     */
    @Override
    public int getDuration(String path) {
        try {
            if (!StringUtils.isEmpty(path)) {
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(path);
                    player.prepare();
                    return player.getDuration();
                } finally {
                    player.release();
                }
            } else if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (Throwable e) {
            MLog.error("MusicStoreCoreImpl", "getDuration exception = " + e);
            return 0;
        }
        return 0;
    }

    /**
     * Returns the playback position in milliseconds, read directly on the caller's thread, or 0
     * with no player or on an exception.
     */
    @Override
    public int getCurDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Throwable e) {
            MLog.error("MusicStoreCoreImpl", "getDuration exception = " + e);
            return 0;
        }
        return 0;
    }

    /**
     * Queued so the seek follows any pending start. Only exceptions raised while posting are
     * caught here.
     */
    @Override
    public void seekMusic(final int start) {
        try {
            playerThread.postTask(()-> {
                seekPlayer(start);
            });
        } catch (Throwable e) {
            MLog.error("MusicStoreCoreImpl", "getDuration exception = " + e);
        }
    }

    /**
     * Negative offsets are ignored. start() follows every seek, so seeking also resumes a paused
     * player without changing playerState.
     */
    private void seekPlayer(int start) {
        if (mediaPlayer != null && start >= 0) {
            mediaPlayer.seekTo(start);
            mediaPlayer.start();
        }
    }

    /**
     * true resumes and false pauses. Both run on the player thread.
     */
    @Override
    public void restorePlayMusic(boolean isRecover) {
        playerThread.postTask(()-> {
            restorePlayer(isRecover);
        });
    }

    /**
     * Resuming turns paused (3) into playing (1), and pausing turns playing into paused. Other
     * states keep their value, though the player is still started or paused. onPrepared reads 3 to
     * re-pause a track that finishes preparing after a pause request.
     */
    private void restorePlayer(boolean isRecover) {
        if (mediaPlayer != null) {
            MLog.info("MusicStoreCoreImpl", "restorePlayMusic : " + isRecover);
            if (isRecover) {
                if (playerState == 3) {
                    playerState = 1;
                }
                mediaPlayer.start();
            } else {
                MLog.info("MusicStoreCoreImpl", "restorePlayMusic : " + playerState);
                if (playerState == 1) {
                    playerState = 3;
                }
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Queued like the other player work, so it runs after any start already waiting.
     */
    @Override
    public void releasePlayState() {
        playerThread.postTask(()-> {
            stopAndRelease();
        });
    }

    /**
     * Setting the field to null makes the next startPlayer build a new player and register the
     * listeners again. The path and state are cleared even when no player exists.
     */
    private void stopAndRelease() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        this.currentPlayPath = "";
        playerState = 0;
    }

    /**
     * Entries are matched by id, not by equals. Removing inside the loop is followed at once by
     * break, so the iterator is not used after the set changes. Re-adding moves the item to the
     * end of the insertion order.
     */
    private void addToCache(MusicStoreInfoData musicInfo) {
        // 如果已存在先删除
        if (!BlankUtil.isBlank(cachedMusics)) {
            Iterator it = cachedMusics.iterator();

            while (it.hasNext()) {
                MusicStoreInfoData obj = (MusicStoreInfoData) it.next();
                if (obj.id == musicInfo.id) {
                    cachedMusics.remove(obj);
                    break;
                }
            }
        }

        if (cachedMusics != null) {
            cachedMusics.add(musicInfo);
        }

    }

    /**
     * Builds a file name from the URL, reserves a local path, marks the item DOWNLOADING and
     * caches it, then downloads. Any beat config is downloaded first, and the track download
     * starts whether that succeeds or fails.
     */
    @Override
    public void startDownloadMusic(MusicStoreInfoData musicInfo, boolean isAutoDownload) {
        if (BlankUtil.isBlank(musicInfo.musicUrl)) {
            MLog.error("MusicStoreCoreImpl", "startDownloadMusic musicInfo.musicUrl is null musicInfo: " + musicInfo);
            return;
        }

        String fileName = "";

        // Takes the part after the last "/". ".../dir/song.mp3" gives "song.mp3", ".../dir/track"
        // gives "track", which gets ".mp3" below, and a URL with no "/" falls back to the item
        // name plus ".mp3".
        if (musicInfo.musicUrl.length() > 0 && musicInfo.musicUrl.lastIndexOf("/") != -1) {
            fileName = musicInfo.musicUrl.substring(musicInfo.musicUrl.lastIndexOf("/") + 1, musicInfo.musicUrl.length());
        }else{
            fileName = musicInfo.name + ".mp3";
        }

        if (fileName.indexOf(".") == -1) {
            fileName += ".mp3";
        }

        try {
            musicInfo.musicPath = MusicFiles.createFile("musicstore", fileName);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl", "startDownloadMusic Can't create data dir",e);
            return;
        }

        // The state is set and the item cached before any network work, so tryAutoPlay and
        // updateMusicInfoState already see it as DOWNLOADING.
        musicInfo.musicProgress = 0;
        musicInfo.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
        addToCache(musicInfo);

        if (!StringUtils.isNullOrEmpty(musicInfo.beatConfigUrl)) {
            startDownloadBeatConfig(musicInfo).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    MLog.info("MusicStoreCoreImpl", "startDownloadBeatConfig %s", aBoolean);
                    downloadMusicFile(musicInfo, isAutoDownload);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MLog.error("MusicStoreCoreImpl", "startDownloadBeatConfig ", throwable);
                    downloadMusicFile(musicInfo, isAutoDownload);
                }
            });
        }else{
            downloadMusicFile(musicInfo, isAutoDownload);
        }
    }

    /**
     * Emissions are observed on the main thread. Each unfinished emission copies mProgress and
     * posts MusicDetailEvent. A done emission goes to onDownloadFinished. On an error the item is
     * marked ERROR and posted, and the cache file is not rewritten.
     */
    private void downloadMusicFile(final MusicStoreInfoData musicInfo, final boolean isAutoDownload) {
        DownloadMgr.getIns().downloadWithProgress(musicInfo.musicUrl, musicInfo.musicPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FileInfo>() {
                    @Override
                    public void accept(FileInfo fileInfo) throws Exception {
                        if (fileInfo.mIsDone) {
                            MLog.info("MusicStoreCoreImpl", "startDownloadMusic music download success!");
                            MLog.info("MusicStoreCoreImpl", "startDownloadMusic music download success!");
                            onDownloadFinished(musicInfo, isAutoDownload);
                        } else {
                            musicInfo.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
                            MLog.debug("MusicStoreCoreImpl", "startDownloadMusic progress = %s", fileInfo.mProgress);
                            musicInfo.musicProgress = fileInfo.mProgress;
                            Sly.Companion.post(new MusicDetailEvent(musicInfo));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error("MusicStoreCoreImpl", "startDownloadMusic onErrorResponse = ", throwable);
                        musicInfo.state = IMusicStoreClient.DownLoadState.ERROR;
                        Sly.Companion.post(new MusicDetailEvent(musicInfo));
                    }
                });
    }

    /**
     * If the config file already exists, or there is no URL to fetch, the repository is asked to
     * prefetch from the stored path whenever that path is not blank. Otherwise the file is
     * downloaded, and downloadBeatConfigFile parses it. The outcome is only logged.
     */
    @Override
    public void checkBeatConfig(MusicStoreInfoData data) {
        if (data == null) {
            return;
        }

        if (FileUtil.isFileExist(data.beatConfigPath)
                || StringUtils2.isBlank(data.beatConfigUrl)) {
            if (!BlankUtil.isBlank(data.beatConfigPath)) {
                MusicDataRepository.getInstance().prefetchBeatConfig(data.id, data.beatConfigPath);
            }
        } else {
            startDownloadBeatConfig(data).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    MLog.info("MusicStoreCoreImpl", "startDownloadBeatConfig %s", aBoolean);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MLog.error("MusicStoreCoreImpl", "startDownloadBeatConfig ", throwable);
                }
            });
        }
    }

    /**
     * A blank URL gives an error Single at once. The file name is the part of the URL after the
     * last "/", or the item name plus ".rs" when there is no "/". Unlike track names, no extension
     * is added. The path is assigned and the item cached before returning. The Single is cold, so
     * the download starts only when subscribed.
     */
    @Override
    public Single<Boolean> startDownloadBeatConfig(final MusicStoreInfoData musicInfo) {
        MLog.info("MusicStoreCoreImpl", "startDownloadBeatConfig " + musicInfo);
        if (StringUtils2.isBlank(musicInfo.beatConfigUrl)) {
            return Single.error(new Throwable("musicInfo.beatConfigUrl is %s" + musicInfo.beatConfigUrl));
        }

        String fileName = "";
        if (musicInfo.beatConfigUrl.length() > 0 && musicInfo.beatConfigUrl.lastIndexOf("/") != -1) {
            fileName = musicInfo.beatConfigUrl.substring(musicInfo.beatConfigUrl.lastIndexOf("/") + 1, musicInfo.beatConfigUrl.length());
        } else {
            fileName = musicInfo.name + ".rs";
        }

        try {
            musicInfo.beatConfigPath = MusicFiles.createFile("beatConfig", fileName);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl", "startDownloadBeatConfig Can't create data dir", e);
            return Single.error(new Throwable("Can't create data dir"));

        }

        addToCache(musicInfo);

        return Single.create(emitter -> downloadBeatConfigFile(musicInfo, emitter));
    }

    /**
     * Downloads the file with MD5 checking, then parses it through getBeatConfig. A null config,
     * or any failure, clears beatConfigPath so a bad file is not used. The cache is saved on both
     * paths, although saveCachedMusic keeps only FINISH items.
     */
    private void downloadBeatConfigFile(final MusicStoreInfoData musicInfo, final SingleEmitter<Boolean> e) throws Exception {
        HttpUtils.instance().downloadFileAndVerifyMD5(musicInfo.beatConfigUrl, musicInfo.beatConfigPath, null)
                .flatMap(file -> MusicDataRepository.getInstance().getBeatConfig(musicInfo.id, musicInfo.beatConfigPath))
                .subscribe(new Consumer<MusicBeatConfig>() {
            @Override
            public void accept(MusicBeatConfig musicBeatConfig) throws Exception {
                if (musicBeatConfig == null) {
                    musicInfo.beatConfigPath = "";
                }
                saveCachedMusic();
                e.onSuccess(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.error("MusicStoreCoreImpl", throwable);
                musicInfo.beatConfigPath = "";
                saveCachedMusic();
                e.onError(throwable);
            }
        });

    }

    @Override
    public void startDownloadMusic(MusicStoreInfoData musicInfo) {
        startDownloadMusic(musicInfo, true);
    }

    /**
     * The item is marked FINISH before the auto-play check and before saving, so the written cache
     * already includes this track.
     */
    private void onDownloadFinished(MusicStoreInfoData musicInfo, boolean isAutoDownload) {
        musicInfo.state = IMusicStoreClient.DownLoadState.FINISH;
        Sly.Companion.post(new MusicDetailEvent(musicInfo));

        if (autoPlayAfterDownload && isAutoDownload && musicInfo.canAutoPlay()) {
            MLog.info("MusicStoreCoreImpl", "onResponseSuccess music auto play : " + musicInfo.toString());
            tryAutoPlay(musicInfo);
        }
        saveCachedMusic();
    }

    /**
     * indexOf uses equals on a copy of the ordered cache. The newest item, at the last index,
     * plays at once. Otherwise the loop walks down from the end and plays when it reaches
     * musicIndex and that entry is not DOWNLOADING. With 4 entries and the track at index 2 it
     * checks 3, then 2. An item missing from the cache gives -1 and does not play, except when the
     * cache is empty, where both indexes are -1 and it plays.
     */
    public void tryAutoPlay(MusicStoreInfoData musicInfo) {
        List<MusicStoreInfoData> dataList = new ArrayList(cachedMusics);
        int musicIndex = dataList.indexOf(musicInfo);
        int lastIndex = dataList.size() - 1;
        if (musicIndex == lastIndex) {
            playDownloadedMusic(musicInfo);
            return;
        }

        for (int i = lastIndex; i >= 0; i--) {
            MusicStoreInfoData info = dataList.get(i);
            // 当下载到最后一个时播放
            if (IMusicStoreClient.DownLoadState.DOWNLOADING != info.state && musicIndex == i) {
                playDownloadedMusic(musicInfo);
                break;
            }
        }

    }

    /**
     * The stop call ignores its path and queues a release. The start is queued after it, so the
     * old track is released before the new one begins. PLAY is copied into the cached entry and
     * then announced.
     */
    private void playDownloadedMusic(MusicStoreInfoData musicInfo) {
        musicInfo.playState = IMusicStoreClient.PlayState.PLAY;
        playMusic("", false);
        playMusic(musicInfo.musicPath, true);
        updateCacheMusicInfoPlayState(musicInfo);
        Sly.Companion.post(new MusicPlayEvent(musicInfo));
        Sly.Companion.post(new FlagEvent(false));
    }

    /**
     * Copies cached state onto a fresh object with the same id. Download fields and play state are
     * copied only when musicMd5 matches, so a track whose server file changed does not reuse an
     * old local file. The beat path needs a matching beatConfigMd5, and a null MD5 never matches.
     * isSelected is copied whenever the ids match.
     */
    @Override
    public void updateMusicInfoState(MusicStoreInfoData musicInfo) {
        if (musicInfo == null) {
            return;
        }
        for (MusicStoreInfoData cacheInfo : cachedMusics) {
            if (musicInfo.id == cacheInfo.id) {
                if (musicInfo.musicMd5 != null && musicInfo.musicMd5.equals(cacheInfo.musicMd5)) {
                    musicInfo.musicProgress = cacheInfo.musicProgress;
                    musicInfo.musicPath = cacheInfo.musicPath;
                    musicInfo.state = cacheInfo.state;
                    musicInfo.playState = cacheInfo.playState;

                }
                if (musicInfo.beatConfigMd5 != null && musicInfo.beatConfigMd5.equals(cacheInfo.beatConfigMd5)) {
                    musicInfo.beatConfigPath = cacheInfo.beatConfigPath;
                }
                musicInfo.isSelected = cacheInfo.isSelected;
                break;
            }
        }
    }

    /**
     * Applies the per-item merge to each entry. A null or empty list is logged and skipped.
     */
    @Override
    public void updateMusicInfoState(List<MusicStoreInfoData> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            MLog.info("MusicStoreCoreImpl", "updateMusicInfoState infoDatas=null");
            return;
        }
        for (MusicStoreInfoData info : infoList) {
            updateMusicInfoState(info);
        }
    }

    /**
     * Copies state the other way, from the caller to the first cached entry with the same id.
     * musicPath is not copied and nothing is written to disk. musicInfo must not be null.
     */
    @Override
    public void updateCacheMusicInfoState(MusicStoreInfoData musicInfo) {
        for (MusicStoreInfoData cacheInfo : cachedMusics) {
            if (musicInfo.id == cacheInfo.id) {
                cacheInfo.musicProgress = musicInfo.musicProgress;
                cacheInfo.state = musicInfo.state;
                cacheInfo.playState = musicInfo.playState;
                cacheInfo.isSelected = musicInfo.isSelected;
                cacheInfo.isDeleted = musicInfo.isDeleted;
                break;
            }
        }
    }

    /**
     * Returns the first cached entry, in insertion order, whose URL matches, whatever its download
     * state. A null or empty URL gives null.
     */
    @Override
    public MusicStoreInfoData getCacheMusicInfo(String musicUrl) {
        if (!StringUtils.isNullOrEmpty(musicUrl)) {
            for (MusicStoreInfoData cacheInfo : cachedMusics) {
                if (musicUrl.equals(cacheInfo.musicUrl)) {
                    return cacheInfo;
                }
            }
        }
        return null;
    }

    /**
     * Succeeds only when a cached entry has the same URL, is FINISH and its file still exists. It
     * then writes the path, FINISH and progress 100 onto the caller's object.
     */
    @Override
    public boolean musicIsCacheCompleted(MusicStoreInfoData musicInfo) {
        if (musicInfo == null || StringUtils.isEmpty(musicInfo.musicUrl)) {
            MLog.warn("MusicStoreCoreImpl", "musicIsCacheCompleted error : " + musicInfo);
            return false;
        }

        MusicStoreInfoData cacheInfo = getCacheMusicInfo(musicInfo.musicUrl);

        if (cacheInfo != null && cacheInfo.state == IMusicStoreClient.DownLoadState.FINISH && YYFileUtils.isFileExisted(cacheInfo.musicPath)) {
            musicInfo.musicPath = cacheInfo.musicPath;
            musicInfo.state = IMusicStoreClient.DownLoadState.FINISH;
            musicInfo.musicProgress = 100;
            return true;
        }
        return false;
    }

    /**
     * Unlike the other updaters there is no break, so every cached entry with that id gets the
     * play state. A null argument changes nothing.
     */
    @Override
    public void updateCacheMusicInfoPlayState(MusicStoreInfoData musicInfo) {
        for (MusicStoreInfoData cacheInfo : cachedMusics) {
            if (musicInfo == null)
                continue;
            if (musicInfo.id == cacheInfo.id) {
                cacheInfo.playState = musicInfo.playState;
            }
        }
    }

    /**
     * Makes the play state exclusive. The matching local entry takes the given state and every
     * other entry is reset to NORMAL, so a null argument resets them all.
     */
    @Override
    public void updateLocalMusicInfoPlayState(MusicStoreInfoData musicInfo) {
        for (MusicStoreInfoData cacheInfo : localMusics) {
            if (musicInfo != null && musicInfo.id == cacheInfo.id) {
                cacheInfo.playState = musicInfo.playState;
            } else {
                cacheInfo.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
    }

    /**
     * Only FINISH entries are written, in cache order. When there are none it returns without
     * writing, so the file keeps its earlier content. The write is an asynchronous FilePutRequest
     * whose result is only logged.
     */
    @Override
    public void saveCachedMusic() {
        List<MusicStoreInfoData> needSaveMusicList = null;
        if (!BlankUtil.isBlank(cachedMusics)) {
            needSaveMusicList = new ArrayList<>();
            Iterator it = cachedMusics.iterator();
            while (it.hasNext()) {
                MusicStoreInfoData info = (MusicStoreInfoData) it.next();
                if (IMusicStoreClient.DownLoadState.FINISH == info.state) {
                    needSaveMusicList.add(info);
                }
            }
        }
        if (BlankUtil.isBlank(needSaveMusicList)) {
            return;
        }
        try {
            String data = JsonParser.toJson(needSaveMusicList);

            FileRequest<FilePutResult> filePutRequest = new FilePutRequest(AppContexts.getContext(), cachedMusicFile, data.getBytes());

            filePutRequest.setSuccessListener(new FileResponseListener() {
                @Override
                public void onResponse(Object response) {
                	logPutResult((FilePutResult) response);
                }

                public void logPutResult(FilePutResult result) {
                    MLog.info("MusicStoreCoreImpl", "saveCachedMusic File data put %s", result);
                }

            });

            filePutRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error("MusicStoreCoreImpl", "saveCachedMusic File data put error." + error);
                }
            });

            FileRequestManager.instance().submitFileRequest(filePutRequest);
        } catch (Throwable e) {
            MLog.error("MusicStoreCoreImpl", "saveCachedMusic exception=" + e);
        }
    }

    /**
     * Adds or moves the item to the newest position and rewrites the cache file.
     */
    @Override
    public void addCachedMusic(MusicStoreInfoData musicInfo) {
        addToCache(musicInfo);
        saveCachedMusic();
    }

    /**
     * Reads the cache file asynchronously and parses it on YYTaskExecutor. Only entries whose file
     * still exists are kept, and they are added to cachedMusics on the main thread. loadCaches is
     * always started after the request is submitted, even when reading fails.
     */
    @Override
    public void getCachedMusic() {
        try {
            FileRequest request = new FileGetRequest(AppContexts.getContext(), cachedMusicFile);
            request.setSuccessListener(new FileResponseListener<byte[]>() {

                @Override
                public void onResponse(byte[] response) {
                	onBytesLoaded(response);
                }

                public void onBytesLoaded(byte[] bytes) {
                    MLog.debug("MusicStoreCoreImpl", "getCachedMusic get %s", new String(bytes));

                    YYTaskExecutor.execute(() -> {
                        parseCachedMusics(bytes);
                    });

                }

                private void parseCachedMusics(byte[] bytes) {
                    try {
                        List<MusicStoreInfoData> list = JsonParser.parseJsonList(new String(bytes), MusicStoreInfoData.class);
                        List<MusicStoreInfoData> restored = new ArrayList<>();
                        for (MusicStoreInfoData musicStoreInfoData : list) {
                            if(FileUtil.isFileExist(musicStoreInfoData.musicPath)){
                                restored.add(musicStoreInfoData);
                            }
                        }
                        // Entries restored from disk are added after anything already in memory,
                        // so in cache order they count as older than downloads started before the
                        // read finished.
                        AndroidSchedulers.mainThread().scheduleDirect(() -> cachedMusics.addAll(restored));
                    } catch (Exception e) {
                        MLog.error("MusicStoreCoreImpl", "getCachedMusic JsonParser.parseJsonList Exception e=" + e);
                    }
                }
            });

            request.setErrorListener(new FileResponseErrorListener() {

                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error("MusicStoreCoreImpl", "getCachedMusic error." + error);
                }
            });
            FileRequestManager.instance().submitFileRequest(request);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl", "getCachedMusic Exception e=" + e);
        }

        loadCaches();
    }

    /**
     * Resets every local item to NORMAL. Finished downloads go back to NORMAL play state and are
     * rewritten to the cache file, and unfinished ones become NORMAL with requests under their URL
     * cancelled. ERROR and NORMAL entries stay in memory and are not written.
     */
    @Override
    public void resetCachedMusicState() {
        // 处理本地列表状态
        if (!BlankUtil.isBlank(localMusics)) {
            Iterator it = localMusics.iterator();
            while (it.hasNext()) {
                MusicStoreInfoData musicInfo = (MusicStoreInfoData) it.next();
                musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }

        if (BlankUtil.isBlank(cachedMusics)) {
            return;
        }

        List<MusicStoreInfoData> list = new ArrayList<>();

        Iterator it = cachedMusics.iterator();
        while (it.hasNext()) {
            MusicStoreInfoData musicInfo = (MusicStoreInfoData) it.next();
            if (IMusicStoreClient.DownLoadState.FINISH == musicInfo.state) {
                musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                list.add(musicInfo);
            } else if (IMusicStoreClient.DownLoadState.DOWNLOADING == musicInfo.state) {
                musicInfo.state = IMusicStoreClient.DownLoadState.NORMAL;
                RequestManager.instance().getCommonProcessor().cancelAll((musicInfo.musicUrl));
            }
        }

        if (BlankUtil.isBlank(list)) {
            return;
        }

        try {
            String data = JsonParser.toJson(list);

            FileRequest<FilePutResult> filePutRequest = new FilePutRequest(AppContexts.getContext(), cachedMusicFile, data.getBytes());

            filePutRequest.setSuccessListener(new FileResponseListener() {
                @Override
                public void onResponse(Object response) {
                	logPutResult((FilePutResult) response);
                }


                public void logPutResult(FilePutResult result) {
                    MLog.info("MusicStoreCoreImpl", "saveCachedMusic File data put %s", result);
                }

            });

            filePutRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error("MusicStoreCoreImpl", "saveCachedMusic File data put error." + error);
                }
            });

            FileRequestManager.instance().submitFileRequest(filePutRequest);
        } catch (Throwable e) {
            MLog.error("MusicStoreCoreImpl", "saveCachedMusic exception=" + e);
        }
    }

    /**
     * A stored value only. It is not the keyword that drives search paging.
     */
    @Override
    public String getMusicStoreSearchKey() {
        return searchKey;
    }

    @Override
    public void setMusicStoreSearchKey(String key) {
        this.searchKey = key;
    }

    /**
     * Returns a new list of FINISH items with newest first, because each item is inserted at index
     * 0. Cache A, B, C, all finished, gives C, B, A.
     */
    @Override
    public List<MusicStoreInfoData> getCacheMusicList() {
        if (!BlankUtil.isBlank(cachedMusics)) {
            List<MusicStoreInfoData> list = new ArrayList<MusicStoreInfoData>();
            Iterator it = cachedMusics.iterator();
            while (it.hasNext()) {
                MusicStoreInfoData musicInfo = (MusicStoreInfoData) it.next();
                if (musicInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
                    list.add(0, musicInfo);
                }
            }
            return list;
        }
        return new ArrayList<MusicStoreInfoData>();
    }

    /**
     * Returns only finished downloads, so an item still downloading with this id gives null.
     */
    @Override
    public MusicStoreInfoData getDownloadedMusicInfo(long id) {
        if (!BlankUtil.isBlank(cachedMusics)) {
            KLog.i("morgan", "mcacheMusicelsist=" + cachedMusics.size());
            Iterator it = cachedMusics.iterator();
            while (it.hasNext()) {
                MusicStoreInfoData musicInfo = (MusicStoreInfoData) it.next();
                if (musicInfo.state == IMusicStoreClient.DownLoadState.FINISH && musicInfo.id == id) {
                    return musicInfo;
                }
            }
        }
        return null;
    }

    /**
     * Searches the last MediaStore scan plus any prepended items.
     */
    @Override
    public MusicStoreInfoData getLocalMusicInfo(long id) {
        if (!BlankUtil.isBlank(localMusics)) {
            Iterator it = localMusics.iterator();
            while (it.hasNext()) {
                MusicStoreInfoData musicInfo = (MusicStoreInfoData) it.next();
                if (musicInfo.id == id) {
                    return musicInfo;
                }
            }
        }
        return null;
    }


    /**
     * Holds one item. Any other id, or no item stored, gives null.
     */
    @Override
    public MusicStoreInfoData getUploadedMusicInfo(long id) {
        if (uploadedMusic != null && uploadedMusic.id == id) {
            return uploadedMusic;
        }
        return null;
    }

    @Override
    public void updateCacheUploadedMusic(MusicStoreInfoData musicStoreInfoData) {
        uploadedMusic = musicStoreInfoData;
    }

    /**
     * Passes false, so a non-empty earlier scan can be reused.
     */
    @Override
    public List<MusicStoreInfoData> getLocalMusicList(final long minDuration, final long maxDuration) {
        return getLocalMusicList(minDuration, maxDuration, false);
    }

    /**
     * Returns localMusics at once, which is the previous scan and may be empty. The real result
     * comes later in MusicListEvent from YYTaskExecutor. needOriginalPath, or an empty list,
     * forces a rescan.
     */
    @Override
    public List<MusicStoreInfoData> getLocalMusicList(final long minDuration, final long maxDuration, final boolean needOriginalPath) {
        final boolean isNeedOriginPath = needOriginalPath;
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isNeedOriginPath && localMusics.size() != 0) {
                        Sly.Companion.post(new MusicListEvent(localMusics));
                        return;
                    } else {
                        // Rows arrive sorted by title, which decides the order within each
                        // sort-key group below.
                        Cursor cursor = AppContexts.getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                                null, null, MediaStore.Audio.AudioColumns.TITLE + " asc");
                        if (cursor == null) {
                            return;
                        }
                        String model = android.os.Build.MODEL;
                        Set<MusicStoreInfoData> set;
                        // The TreeMap orders groups by key char. '&' (38) sorts before the digits
                        // '0' to '9' (48 to 57), which sort before the lowercase letters. Each
                        // LinkedHashSet keeps the title order of the query.
                        Map<Character, Set<MusicStoreInfoData>> maps = new TreeMap<>();
                        try {
                        while (cursor.moveToNext()) {
                            MusicStoreInfoData musicInfoData = new MusicStoreInfoData();
                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));// 音乐id
                            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));// 音乐标题
                            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));// 艺术家
                            String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));// 音乐文件的全路径名
                            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));// 长度
                            int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));//获取所属专辑id
                            String albumImgUrl = getAlbumArt(albumId);
                            // Skips files under the store's own download folder and keeps
                            // durations within the bounds plus 200 ms. With min 3000 and max
                            // 60000, only 3200 to 60200 ms pass. Math.abs makes a negative sum
                            // positive.
                            if (!url.contains(MusicFiles.getMusicStoreDir())
                                    && duration >= Math.abs(minDuration+200)
                                    && duration <= Math.abs(maxDuration+200)) {
                                int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC));// 是否为音乐
                                musicInfoData.id = id;
                                musicInfoData.name = name;
                                musicInfoData.singer = artist;
                                musicInfoData.musicPath = url;
                                musicInfoData.imgUrl = "file://" + albumImgUrl;
                                musicInfoData.isLocalMusic = 1;
                                musicInfoData.musicDuration = (int) duration;

                                // Rows not flagged as music are still accepted on the one device
                                // whose Build.MODEL equals this string.
                                if (isMusic != 0 || "M5 Note".equals(model)) {
                                    // The file must exist and pass isAudioFile, which needs 10 MB
                                    // or less and a supported extension.
                                    if (ShenquUtils.isExistsFile(url) && isAudioFile(url)) {
                                        Character key = getSortKey(musicInfoData.name);
                                        if (maps.get(key) != null) {
                                            maps.get(key).add(musicInfoData);
                                        } else {
                                            set = new LinkedHashSet<>();
                                            set.add(musicInfoData);
                                            maps.put(key, set);
                                        }
                                    }
                                }
                            } else {
                                MLog.info("MusicStoreCoreImpl", "filter musicPath[" + url + "] musicDuration [" + duration + "]");
                            }
                        }
                        } finally {
                            cursor.close();
                        }

                        List<MusicStoreInfoData> infos = new ArrayList<>();
                        for (Set<MusicStoreInfoData> infoSet : maps.values()) {
                            for (MusicStoreInfoData infoData : infoSet) {
                                infos.add(infoData);
                            }
                        }

                        // Replaced whole, not changed in place, so a list returned earlier by this
                        // method keeps the old entries.
                        MusicStoreCoreImpl.this.localMusics = infos;
                        Sly.Companion.post(new MusicListEvent(localMusics));
                    }
                } catch (Exception e) {
                    MLog.error("MusicStoreCoreImpl", "getLocalMusicList exception = " + e);
                }
            }
        }, 0);

        return localMusics;
    }

    /**
     * Appends the album id as the last path segment of the albums URI and reads the album_art
     * column of the first row, giving null when there are no rows.
     */
    private String getAlbumArt(int album_id) {
        String mUriAlbums = "content://media/external/audio/albums";
        String[] projection = new String[]{"album_art"};
        Cursor cur = AppContexts.getContext().getContentResolver().query(Uri.parse(mUriAlbums + "/" + Integer.toString(album_id)), projection, null, null, null);
        String album_art = null;
        if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
            cur.moveToNext();
            album_art = cur.getString(0);
        }
        cur.close();
        return album_art;
    }

    /**
     * An empty title or a leading symbol gives '&'. A leading character in the CJK range gives the
     * first char of its pinyin. Other letters are lowercased, and digits stay as they are. "Hello"
     * gives 'h', "99 Red" gives '9' and "#tag" gives '&'. A letter such as 'é' (233) also counts
     * and sorts after 'z'.
     */
    private char getSortKey(String sortKeyString) {
        if (TextUtils.isEmpty(sortKeyString)) {
            return '&';
        }
        String key = sortKeyString.substring(0, 1);
        if (key.matches("[\\u4e00-\\u9fa5]+")) {
            String sortString = toPinyin(key).charAt(0) + "";
            return sortString.charAt(0);
        } else if (Character.isLetter(key.charAt(0))) {
            return Character.toLowerCase(key.charAt(0));
        } else if (Character.isDigit(key.charAt(0))) {
            return key.charAt(0);
        } else {
            return '&';
        }
    }

    /**
     * Called with one character from getSortKey, and only the first char of the result is used.
     */
    private String toPinyin(String str) {
        return PinyinConverter.convert(str);
    }

    // ------- 音乐播放初始化 ----------

    @Override
    public void setEnableAutoPlayAfterDownloaded(boolean isAutoPlay) {
        // Read only when a download finishes, so it affects downloads that complete after this
        // call.
        MLog.info("MusicStoreCoreImpl", "setEnableAutoPlayAfterDownloaded: %b", isAutoPlay);
        autoPlayAfterDownload = isAutoPlay;
    }

    /**
     * start() always runs first. If a pause arrived during preparation (state 3), the player is
     * paused again and no events are posted. Otherwise PlainEvent and PositionEvent(3) signal that
     * playback began.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer != null) {
            MLog.info("MusicStoreCoreImpl", "onPrepared : " + playerState + ",pauseMusic : ");
            mediaPlayer.start();
            if (playerState == 3) {
                MLog.warn("MusicStoreCoreImpl", "playState == PAUSE_STATE pause music.");
                mediaPlayer.pause();
                playerState = 3;
                return;
            }
            Sly.Companion.post(new PlainEvent());
            Sly.Companion.post(new PositionEvent(3));

        }
    }

    /**
     * While the state is playing (1), the same path is queued again, which loops the track through
     * a full reset and prepare. In any other state playback just ends.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        switch (playerState) {
            case 1: {
                playMusic(currentPlayPath, true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setUseStoreMusicState(boolean isUse) {
        useStoreMusic = isUse;
    }

    @Override
    public boolean isUseStoreMusic() {
        return useStoreMusic;
    }

    /**
     * Entries equal to any new item are removed first, then the new items are placed at the front
     * in the given order. Local A, B plus new B, C gives B, C, A.
     */
    @Override
    public void addUserTalkSongMusicToList(List<MusicStoreInfoData> infos) {
        for (MusicStoreInfoData info : infos) {
            if (localMusics.contains(info)) {
                localMusics.remove(info);
            }
        }
        localMusics.addAll(0, infos);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion
     * and the loop there does not restart. playerState is left unchanged, and PositionEvent(4)
     * reports the failure.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        MLog.error("MusicStoreCoreImpl", "play music path : " + currentPlayPath + ", error what : " + what + ", extra : " + extra);

        Sly.Companion.post(new PositionEvent(4));
        return true;
    }

    @Override
    public void setNeedRealClip(boolean isNeed) {
        needRealClip = isNeed;
    }

    @Override
    public boolean isNeedRealClip() {
        return needRealClip;
    }

    /**
     * Returns the live list, which later loads or network results may change or replace.
     */
    @Override
    public List<MusicStoreNavInfo> getCacheNavReqData() {
        return navInfos;
    }

    /**
     * Returns the live list, which setHomeMusics and loadCaches refill in place.
     */
    @Override
    public List<MusicStoreInfoData> getCacheHomeMusicReqData() {
        return homeMusicInfos;
    }

    /**
     * Writes the menus as JSON only when there are any. An empty list leaves the earlier file as
     * it was.
     */
    private void saveNavCache (){
        if (navInfos != null && navInfos.size() > 0) {
            try {
                FileRequest<FilePutResult> filePutRequest = new FilePutRequest(AppContexts.getContext(), navInfoCacheFile, JsonParser.toJson(navInfos).getBytes());

                filePutRequest.setSuccessListener(new FileResponseListener() {

                    @Override
                    public void onResponse(Object response) {
                    	logPutResult((FilePutResult) response);
                    }

                    public void logPutResult(FilePutResult result) {
                        MLog.info("MusicStoreCoreImpl", "saveCachedNavreque File data save success");
                    }

                });

                filePutRequest.setErrorListener(new FileResponseErrorListener() {
                    @Override
                    public void onErrorResponse(FileRequestException error) {
                        MLog.error("MusicStoreCoreImpl", "saveCachedNavreque File data put error." + error);
                    }
                });

                FileRequestManager.instance().submitFileRequest(filePutRequest);
            } catch (Throwable e) {
                MLog.error("MusicStoreCoreImpl", "saveCachedNavreque exception=" + e);
            }
        }
    }

    /**
     * Writes the home tracks as JSON only when there are any. An empty list leaves the earlier
     * file as it was.
     */
    private void saveHomeMusicCache (){
        if (homeMusicInfos != null && homeMusicInfos.size() > 0) {
            try {
                FileRequest<FilePutResult> filePutRequest = new FilePutRequest(AppContexts.getContext(), homeMusicCacheFile, JsonParser.toJson(homeMusicInfos).getBytes());

                filePutRequest.setSuccessListener(new FileResponseListener() {

                    @Override
                    public void onResponse(Object response) {
                    	logPutResult((FilePutResult) response);
                    }

                    public void logPutResult(FilePutResult result) {
                        MLog.info("MusicStoreCoreImpl", "saveCachedMusicHomeReq File data save success ");
                    }

                });

                filePutRequest.setErrorListener(new FileResponseErrorListener() {
                    @Override
                    public void onErrorResponse(FileRequestException error) {
                        MLog.error("MusicStoreCoreImpl", "saveCachedMusicHomeReq File data put error." + error);
                    }
                });

                FileRequestManager.instance().submitFileRequest(filePutRequest);
            } catch (Throwable e) {
                MLog.error("MusicStoreCoreImpl", "saveCachedMusicHomeReq exception=" + e);
            }
        }
    }

    /**
     * True only when both the menus and the home tracks are present, whether they came from the
     * network or from disk.
     */
    @Override
    public boolean hasCacheReqData (){
        return !StringUtils2.empty(navInfos)
                && !StringUtils2.empty(homeMusicInfos);
    }

    @Override
    public void  savaCacheMusicAndNavReqData (){
        // Each write is skipped on its own when its list is empty.
        saveNavCache();
        saveHomeMusicCache();
    }


    /**
     * Reads the menu and home files with two independent requests. Each result is parsed on
     * YYTaskExecutor and copied into the existing list with clear plus addAll, so references
     * handed out earlier see the data. A file that fails to parse leaves its list unchanged.
     */
    private void loadCaches (){
        try {
            KLog.i("MusicStoreCoreImpl"," path="+navInfoCacheFile.getDataDir());
            FileRequest request = new FileGetRequest(AppContexts.getContext(), navInfoCacheFile);
            request.setSuccessListener(new FileResponseListener<byte[]>() {

                @Override
                public void onResponse(byte[] response) {
                	onBytesLoaded(response);
                }

                public void onBytesLoaded(final byte[] bytes) {
                    MLog.debug("MusicStoreCoreImpl", "getCachedNavData get success");
                    YYTaskExecutor.execute(() -> {
                        parseCachedNavs(bytes);
                    });

                }

                private void parseCachedNavs(byte[] bytes) {
                    try {
                        List<MusicStoreNavInfo> list = JsonParser.parseJsonList(new String (bytes), MusicStoreNavInfo.class);
                        if (list != null) {
                            navInfos.clear();
                            navInfos.addAll(list);
                        }
                    } catch (Exception e) {
                        MLog.error("MusicStoreCoreImpl", "getCachedNavData JsonParser.parseJsonList Exception e=" + e);
                    }
                }
            });

            request.setErrorListener(new FileResponseErrorListener() {

                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error("MusicStoreCoreImpl", "getCachedNavData error." + error);
                }
            });
            FileRequestManager.instance().submitFileRequest(request);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl", "getCachedMusic Exception e=" + e);
        }

        try {
            FileRequest request = new FileGetRequest(AppContexts.getContext(), homeMusicCacheFile);
            request.setSuccessListener(new FileResponseListener<byte[]>() {

                @Override
                public void onResponse(byte[] response) {
                	onBytesLoaded(response);
                }

                public void onBytesLoaded(final byte[] bytes) {
                    MLog.debug("MusicStoreCoreImpl", "getCachedHomeDataReq get success");
                    YYTaskExecutor.execute(() -> {
                        parseCachedHomeMusics(bytes);
                    });

                }

                private void parseCachedHomeMusics(byte[] bytes) {
                    try {
                        List<MusicStoreInfoData> list = JsonParser.parseJsonList(new String(bytes), MusicStoreInfoData.class);
                        if (list != null) {
                            homeMusicInfos.clear();
                            homeMusicInfos.addAll(list);
                        }
                    } catch (Exception e) {
                        MLog.error("MusicStoreCoreImpl", "getCachedHomeDataReq JsonParser.parseJsonList Exception e=" + e);
                    }
                }
            });

            request.setErrorListener(new FileResponseErrorListener() {

                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error("MusicStoreCoreImpl", "getCachedHomeDataReq error." + error);
                }
            });
            FileRequestManager.instance().submitFileRequest(request);
        } catch (Exception e) {
            MLog.error("MusicStoreCoreImpl", "getCachedHomeDataReq Exception e=" + e);
        }

    }

    /**
     * Called on the io scheduler from onMusicInfoLoaded. The list is refilled in place so the
     * reference returned by getCacheHomeMusicReqData stays valid.
     */
    private void setHomeMusics (
            List<MusicStoreInfoData> musicList){
        homeMusicInfos.clear();
        homeMusicInfos.addAll(musicList);
    }


}
