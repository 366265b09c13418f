/*
 * Plain mutable record of one track, filled field by field by
 * MusicStoreInfoData.generateMusicInfo; its only logic is the isLocalMusic flag check and
 * toString.
 */
package com.template.list.music.repo;

import com.template.util.DontProguardClass;

@DontProguardClass
public class MusicInfo {

    /**
     * Narrowed from MusicStoreInfoData's long id, so only the low 32 bits survive.
     */
    public int id;

    public String name;

    public String singer;

    public String musicUrl;

    public int musicSize;

    public String musicMd5;

    public String imgUrl;

    public long musicDuration;

    public String beatConfigUrl;

    public String beatConfigMd5;

    public String lyricUrl;

    public int isUserMusic;

    // 作者uid
    public long authorUid;

    // 是否收藏
    public int isCollected;

    // 是否是本地音乐
    public int isLocalMusic;

    public int position;

    public String musicPath;
    public String beatConfigPath;

    /**
     * Set by generateMusicInfo to MusicStoreInfoData.STATE_PLAY (2), STATE_DOWNLOADING (3) or
     * STATE_NORMAL (0).
     */
    public int state;

    public boolean selected;

    /**
     * Copied from MusicStoreInfoData.mStartClipTime, the clip start time.
     */
    public int musicStartTime;

    /**
     * Only exactly 1 counts as local; any other value, including 0, gives false.
     */
    public boolean isLocalMusic() {
        return isLocalMusic == 1;
    }

    @Override
    public String toString() {
        return "MusicInfo { " +
                "id = " + id +
                " name = " + name +
                " singer = " + singer +
                " musicUrl = " + musicUrl +
                " musicSize = " + musicSize +
                " musicMd5 = " + musicMd5 +
                " imgUrl = " + imgUrl +
                " musicDuration = " + musicDuration +
                " beatConfigUrl = " + beatConfigUrl +
                " beatConfigMd5 = " + beatConfigMd5 +
                " lyricUrl = " + lyricUrl +
                " isUserMusic = " + isUserMusic +
                " authorUid = " + authorUid +
                " isCollected = " + isCollected +
                " isLocalMusic = " + isLocalMusic +
                " state = " + state +
                " selected = " + selected +
                " musicStartTime = " + musicStartTime +
                " musicPath = " + musicPath +
                " beatConfigPath = " + beatConfigPath +
                " }";
    }
}
