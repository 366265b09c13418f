/*
 * Gson-mapped and Parcelable model of one track in the music store list, combining server fields
 * with UI state for download, playback and selection. Parcel transfer writes the fields in a fixed
 * order in writeToParcel and reads them back in the same order in the Parcel constructor.
 * generateMusicInfo turns an item into a MusicInfo and folds playback and download state into one
 * int code. Equality matches on id, or on a non-blank name together with a non-blank singer.
 */
package com.template.list.music.repo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.template.list.music.data.IMusicStoreClient;
import com.template.util.DontProguardClass;
import com.template.util.log.MLog;

import tv.athena.util.valid.BlankUtil;

@DontProguardClass
public class MusicStoreInfoData implements Parcelable {


    /**
     * String fields that default to "" stay non-null when the JSON omits the key, because Gson
     * builds the object with the no-arg constructor and sets only keys that are present.
     */
    @SerializedName("name")
    public String name = "";
    @SerializedName("singer")
    public String singer = "";
    @SerializedName("musicUrl")
    public String musicUrl = "";
    @SerializedName("musicMd5")
    public String musicMd5 = "";
    @SerializedName("imgUrl")
    public String imgUrl = "";
    @SerializedName("lyricUrl")
    public String lyricUrl = "";
    @SerializedName("isUserMusic")
    public int isUserMusic;
    @SerializedName("musicSize")
    public int musicSize;
    @SerializedName("musicProgress")
    public int musicProgress;
    @SerializedName("musicDuration")
    public int musicDuration;
    @SerializedName("id")
    public long id;
    /**
     * Gson reads this from either "spectrum" or "beatConfigUrl" and writes it as "spectrum";
     * beatConfigMd5 below works the same way with "spectrumMd5".
     */
    @SerializedName(alternate = "beatConfigUrl", value = "spectrum")
    public String beatConfigUrl;
    @SerializedName(alternate = "beatConfigMd5", value = "spectrumMd5")
    public String beatConfigMd5;
    @SerializedName("musicPath")
    public String musicPath = "";
    @SerializedName("musicFunction")
    public String musicFunction = "";
    @SerializedName("beatConfigPath")
    public String beatConfigPath = "";
    @SerializedName("isCollected")
    public int isCollected;
    @SerializedName("isLocalMusic")
    public int isLocalMusic;
    @SerializedName("authorUid")
    public long authorUid;
    @SerializedName("musiClipPath")
    public String musiClipPath;
    @SerializedName("source")
    public int source;
    @SerializedName("authorName")
    public String authorName;

    /**
     * UI-side state; both constructors start download and play state at NORMAL.
     */
    public IMusicStoreClient.DownLoadState state;
    public boolean isSelected;
    public IMusicStoreClient.PlayState playState;
    public boolean isDeleted;
    public boolean isUserRecord;
    public boolean needToPublishMusicInfo;
    public boolean isFromLocal;
    public String topicTag;
    public boolean canPlayMusic;

    /**
     * 剪辑的开始时间
     */
    public int mStartClipTime;

    /**
     * Not written to the parcel, so it reads back as 0; copied to MusicInfo.position.
     */
    public int position;

    /**
     * Set to 1 by both constructors and never written to the parcel.
     */
    public int prepareState;

    /**
     * Codes that generateMusicInfo writes into MusicInfo.state.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAY = 2;
    public static final int STATE_DOWNLOADING = 3;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MusicStoreInfoData that = (MusicStoreInfoData) o;

        // True when name and singer both match and this item's name and singer are non-blank, or
        // when the ids match regardless of name.
        return (!BlankUtil.isBlank(name) && name.equals(that.name) && !BlankUtil.isBlank(singer) && singer.equals(that.singer)) || id == that.id;

    }

    /**
     * equals matches by id or by name and singer, so items that share no field can still be
     * equal; no field can feed the hash, and every item returns the same value.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Only 1 counts as collected.
     */
    public boolean isCollected() {
        return isCollected == 1;
    }

    public boolean canAutoPlay(){
        // Auto-play needs both a finished download and canPlayMusic; each call logs the result.
        boolean autoPlay = state == IMusicStoreClient.DownLoadState.FINISH && canPlayMusic;
        MLog.info("MusicStoreInfoData","canAutoPlay : " + autoPlay);
        return autoPlay;
    }

    /**
     * prepareState starts at 1, and canPlayMusic and needToPublishMusicInfo start at true, so a
     * fresh item can play once its download state reaches FINISH.
     */
    public MusicStoreInfoData() {
        this.prepareState = 1;
        this.state = IMusicStoreClient.DownLoadState.NORMAL;
        this.playState = IMusicStoreClient.PlayState.NORMAL;
        this.needToPublishMusicInfo = true;
        this.isFromLocal = false;
        this.topicTag = "";
        this.canPlayMusic = true;
    }

    protected MusicStoreInfoData(Parcel in) {
        // Defaults come first so that fields the parcel does not carry keep them: prepareState is
        // 1 again and mStartClipTime is 0.
        prepareState = 1;
        state = IMusicStoreClient.DownLoadState.NORMAL;
        playState = IMusicStoreClient.PlayState.NORMAL;
        needToPublishMusicInfo = true;
        isFromLocal = false;
        topicTag = "";
        canPlayMusic = true;
        // Read order must match writeToParcel field for field; a new field has to be added at the
        // same position on both sides.
        id = in.readLong();
        name = in.readString();
        singer = in.readString();
        musicUrl = in.readString();
        lyricUrl = in.readString();
        musicSize = in.readInt();
        musicMd5 = in.readString();
        imgUrl = in.readString();
        musicProgress = in.readInt();
        musicDuration = in.readInt();
        musicPath = in.readString();
        musicFunction = in.readString();
        beatConfigUrl = in.readString();
        beatConfigPath = in.readString();
        beatConfigMd5 = in.readString();
        isUserMusic = in.readInt();
        authorUid = in.readLong();
        isCollected = in.readInt();
        isLocalMusic = in.readInt();
        source = in.readInt();
        authorName = in.readString();
        int tmpIState = in.readInt();
        // Enums travel as ordinals with -1 for null, so reordering the DownLoadState or PlayState
        // constants changes what a stored parcel decodes to.
        state = tmpIState == -1 ? null : IMusicStoreClient.DownLoadState.values()[tmpIState];
        isSelected = in.readByte() != 0;
        int tmpIPlayState = in.readInt();
        playState = tmpIPlayState == -1 ? null : IMusicStoreClient.PlayState.values()[tmpIPlayState];
        isDeleted = in.readByte() != 0;
        isUserRecord = in.readByte() != 0;
        needToPublishMusicInfo = in.readByte() != 0;
        isFromLocal = in.readByte() != 0;
        topicTag = in.readString();
        canPlayMusic = in.readByte() != 0;
        musiClipPath = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep in step with the Parcel constructor; each boolean goes as one byte, 1 or 0.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(singer);
        dest.writeString(musicUrl);
        dest.writeString(lyricUrl);
        dest.writeInt(musicSize);
        dest.writeString(musicMd5);
        dest.writeString(imgUrl);
        dest.writeInt(musicProgress);
        dest.writeInt(musicDuration);
        dest.writeString(musicPath);
        dest.writeString(musicFunction);
        dest.writeString(beatConfigUrl);
        dest.writeString(beatConfigPath);
        dest.writeString(beatConfigMd5);
        dest.writeInt(isUserMusic);
        dest.writeLong(authorUid);
        dest.writeInt(isCollected);
        dest.writeInt(isLocalMusic);
        dest.writeInt(source);
        dest.writeString(authorName);
        dest.writeInt(state == null ? -1 : state.ordinal());
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(playState == null ? -1 : playState.ordinal());
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeByte((byte) (isUserRecord ? 1 : 0));
        dest.writeByte((byte) (needToPublishMusicInfo ? 1 : 0));
        dest.writeByte((byte) (isFromLocal ? 1 : 0));
        dest.writeString(topicTag);
        dest.writeByte((byte) (canPlayMusic ? 1 : 0));
        dest.writeString(musiClipPath);
    }


    public MusicInfo generateMusicInfo() {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.authorUid = authorUid;
        musicInfo.beatConfigMd5 = beatConfigMd5;
        musicInfo.lyricUrl = lyricUrl;
        musicInfo.beatConfigPath = beatConfigPath;
        musicInfo.beatConfigUrl = beatConfigUrl;
        // The narrowing cast keeps only the low 32 bits of the long id.
        musicInfo.id = (int) id;
        musicInfo.imgUrl = imgUrl;
        musicInfo.isCollected = isCollected;
        musicInfo.isLocalMusic = isLocalMusic;
        musicInfo.isUserMusic = isUserMusic;
        musicInfo.musicDuration = musicDuration;
        musicInfo.musicMd5 = musicMd5;
        musicInfo.musicPath = musicPath;
        musicInfo.musicSize = musicSize;
        musicInfo.musicStartTime = mStartClipTime;
        musicInfo.musicUrl = musicUrl;
        musicInfo.name = name;
        musicInfo.position = position;
        musicInfo.selected = isSelected;
        musicInfo.singer = singer;
        // Playing takes precedence over downloading: playState PLAY with state DOWNLOADING yields
        // 2, DOWNLOADING alone yields 3, and anything else yields 0.
        if(playState == IMusicStoreClient.PlayState.PLAY){
            musicInfo.state = STATE_PLAY;
        }else if(state == IMusicStoreClient.DownLoadState.DOWNLOADING){
            musicInfo.state = STATE_DOWNLOADING;
        }else{
            musicInfo.state = STATE_NORMAL;
        }
        return musicInfo;
    }

    public boolean isPlaying() {
        return playState == IMusicStoreClient.PlayState.PLAY;
    }

    @Override
    public String toString() {
        // Leaves out isLocalMusic, musiClipPath, isUserRecord, topicTag, canPlayMusic,
        // mStartClipTime, position and prepareState.
        return "MusicStoreInfoData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", musicSize=" + musicSize +
                ", musicMd5='" + musicMd5 + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", musicProgress=" + musicProgress +
                ", musicDuration=" + musicDuration +
                ", musicPath='" + musicPath + '\'' +
                ", musicFunction='" + musicFunction + '\'' +
                " beatConfigUrl = " + beatConfigUrl +
                " beatConfigPath = " + beatConfigPath +
                " beatConfigMd5 = " + beatConfigMd5 +
                " lyricUrl = " + lyricUrl +
                " isUserMusic = " + isUserMusic +
                " authorUid = " + authorUid +
                " isCollected = " + isCollected +
                ", state=" + state +
                ", isSelected=" + isSelected +
                ", playState=" + playState +
                ", isDeleted=" + isDeleted +
                ", needToPublishMusicInfo=" + needToPublishMusicInfo +
                ", isFromLocal=" + isFromLocal +
                ", source=" + source +
                ", authorName=" + authorName +
                '}';
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls.
     */
    public static final Creator<MusicStoreInfoData> CREATOR = new Creator<MusicStoreInfoData>() {
        @Override
        public MusicStoreInfoData createFromParcel(Parcel in) {
            return new MusicStoreInfoData(in);
        }

        @Override
        public MusicStoreInfoData[] newArray(int size) {
            return new MusicStoreInfoData[size];
        }
    };

}
