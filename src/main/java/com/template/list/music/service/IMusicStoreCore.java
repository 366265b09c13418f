/*
 * Declares the music-store core contract: cached navigation and recommendation data, per-song
 * cache, download and play state, background-music playback controls, the stored search key, and
 * lookups of local, uploaded and downloaded songs. Only signatures are declared here, so any
 * required call order, threading or caching policy belongs to the implementation that the Axis
 * binder in this package returns, MusicStoreCoreImpl. @Keep stops Android code shrinking from
 * removing or renaming the interface, so its name stays stable for lookup at runtime.
 */
package com.template.list.music.service;

import android.support.annotation.Keep;

import com.template.list.music.repo.MusicStoreInfoData;
import com.template.list.music.repo.MusicStoreNavInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * 音乐商店曲库服务
 */
@Keep
public interface IMusicStoreCore {

    /**
     * 获取首页请求缓存的分类标签数据
     */
    List<MusicStoreNavInfo> getCacheNavReqData();

    /**
     * 获取首页请求缓存的推荐列表数据
     */
    List<MusicStoreInfoData> getCacheHomeMusicReqData();

    /**
     * 是否有缓存请求数据
     */
    boolean hasCacheReqData();

    /**
     * 添加推荐的音乐
     */
    void addUserTalkSongMusicToList(List<MusicStoreInfoData> musicInfos);

    /**
     * 获取缓存的c端音乐
     */
    MusicStoreInfoData getCacheMusicInfo(String musicId);

    /**
     * 缓存c端音乐
     */
    void addCachedMusic(MusicStoreInfoData musicId);

    void resetCachedMusicState();

    /**
     * 同步本地缓存
     */
    void savaCacheMusicAndNavReqData();

    /**
     * 启动音乐下载
     */
    void startDownloadMusic(MusicStoreInfoData musicId);

    void startDownloadMusic(MusicStoreInfoData musicId, boolean attachToPlayer);

    void stopMuicByPath(String path);

    /**
     * 获取当前c端音乐下载状态
     */
    boolean musicIsCacheCompleted(MusicStoreInfoData musicInfo);

    void checkBeatConfig(MusicStoreInfoData musicId);

    /**
     * 更新音乐缓存当前列表状态
     */
    void updateCacheMusicInfoState(MusicStoreInfoData musicId);

    /**
     * 更新音乐当前播放列表状态
     */
    void updateCacheMusicInfoPlayState(MusicStoreInfoData musicId);

    void updateMusicInfoState(MusicStoreInfoData musicInfoData);

    void updateMusicInfoState(List<MusicStoreInfoData> musicInfoDatas);

    /**
     * 获取C端Search关键字
     */
    String getMusicStoreSearchKey();

    /**
     * 设置C端Search关键字
     */
    void setMusicStoreSearchKey(String searchKey);

    /**
     * 播放背景音乐
     */
    void playMusic(String musicPath, boolean loop);

    void playMusic(boolean isRecord);

    /**
     * 暂停播放背景音乐
     */
    void stopMusic();

    boolean isUseStoreMusic();

    void setVolume(float leftVolume, float rightVolume);

    void seekMusic(int msec);

    void setUseStoreMusicState(boolean state);

    void saveCachedMusic();

    void getCachedMusic();

    MusicStoreInfoData getUploadedMusicInfo(long mid);

    MusicStoreInfoData getDownloadedMusicInfo(long mid);

    void restorePlayMusic(boolean b);

    void releasePlayState();

    List<MusicStoreNavInfo> requestNavDataNew();

    /**
     * Returns void, so callers cannot get the loaded list back from this call itself; results have
     * to reach them some other way.
     */
    void requestMusicInfoDataNew(int navId,String sortType,String isSubscribed);

    /**
     * Like requestMusicInfoDataNew, this returns nothing directly, so search results are not
     * handed back through this call.
     */
    void requestSearchMusicInfoDataNew(String key);

    void requestMoreSearchMusic();
    
    boolean isNeedRealClip();

    void setNeedRealClip(boolean need);

    MusicStoreInfoData getLocalMusicInfo(long mid);

    List<MusicStoreInfoData> getLocalMusicList(long start, long count);

    /**
     * Same paging pair of start and count as the two-argument overload, plus a flag that the
     * caller passes through unchanged.
     */
    List<MusicStoreInfoData> getLocalMusicList(long start, long count, boolean isOnlineMusic);

    List<MusicStoreInfoData> getCacheMusicList();

    void setEnableAutoPlayAfterDownloaded(boolean enable);

    void updateCacheUploadedMusic(MusicStoreInfoData musicData);

    void updateLocalMusicInfoPlayState(MusicStoreInfoData musicData);

    int getDuration(String path);

    int getCurDuration();

    /**
     * By RxJava's Single contract, the result arrives as exactly one Boolean or one error, and
     * only after a subscriber attaches.
     */
    Single<Boolean> startDownloadBeatConfig(MusicStoreInfoData musicData);
}
