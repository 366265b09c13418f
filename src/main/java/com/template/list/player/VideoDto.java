/*
 * Serializable bundle of a video's basic info, author, like and follow state, skip command,
 * collection and music tag. The getters reach into nested objects and fall back to 0 or "" when a
 * part is missing. The setters do nothing when videoBasicInfoDto is null. getResId and isSameVideo
 * give video identity by resid alone. equals and hashCode compare the flags and every nested
 * object, but not localRecTime.
 */
package com.template.list.player;

import android.text.TextUtils;

import com.template.util.share.CollectionDto;
import com.template.util.share.SimpleMusicTagView;
import com.template.util.share.UserDto;
import com.template.util.share.VideoBasicInfoDto;

import java.io.Serializable;
import java.util.Objects;

public class VideoDto implements Serializable {
    public VideoBasicInfoDto videoBasicInfoDto;
    public UserDto userDto;
    public boolean isLike;
    public boolean isFollow;
    public String skipCommand;
    public CollectionDto collectionDto;
    //音乐实体
    public SimpleMusicTagView musicTagDto;

    /**
     * Reads the hashTag field of videoBasicInfoDto, or returns 0 when there is no basic info.
     */
    public long getHashTag() {
        if (this.videoBasicInfoDto != null) {
            return this.videoBasicInfoDto.hashTag;
        }
        return 0;
    }

    /**
     * The given collectionId is stored as hashTag. Nothing is stored when videoBasicInfoDto is
     * null.
     */
    public void setHashTag(long collectionId) {
        if (this.videoBasicInfoDto != null) {
            this.videoBasicInfoDto.hashTag = collectionId;
        }
    }

    /**
     * Takes its name from collectionDto, not from hashTag.
     */
    public String hasTagName() {
        return collectionDto != null ? collectionDto.name : "";
    }

    public String getMusicTagId() {
        return videoBasicInfoDto != null ? videoBasicInfoDto.musicTagId : "";
    }

    /**
     * The music's image is preferred, and the original user's icon is used only when there is no
     * musicDto. imgUrl is returned as it is, so a null there comes back as null, unlike
     * getMusicName.
     */
    public String getMusicCover() {
        String cover = "";
        if (musicTagDto != null) {
            if (musicTagDto.musicDto != null) {
                cover = musicTagDto.musicDto.imgUrl;
            } else if (musicTagDto.userDto != null) {
                cover = musicTagDto.userDto.getIconResourceUrl();
            }
        }
        return cover;
    }

    public String getMusicName() {
        return musicTagDto != null ? musicTagDto.musicDto != null && musicTagDto.musicDto.name != null ?
                musicTagDto.musicDto.name : "" : "";
    }


    public String getOrignalAuthorName() {
        return musicTagDto != null ? musicTagDto.userDto != null && musicTagDto.userDto.nickname != null ?
                musicTagDto.userDto.nickname : "" : "";
    }

    public void setMusicTagId(String musicTagId) {
        if (videoBasicInfoDto != null) {
            videoBasicInfoDto.musicTagId = musicTagId;
        }
    }

    /**
     * Reads key from the query part after the first "?", and the first matching pair wins. For
     * "x?id=12&from=list", key "from" gives "list". A pair with no value, such as "k=", or one
     * with extra "=" splits to a length other than 2 and is skipped. Values are not URL-decoded.
     */
    public String getCommandValue(String key) {
        String value = "";
        if (!TextUtils.isEmpty(skipCommand)) {
            int index = skipCommand.indexOf("?");
            if (index != -1) {
                String commandValueStr = skipCommand.substring(index + 1);
                String[] list = commandValueStr.split("&");
                if (list.length > 0) {
                    for (String record : list) {
                        String[] keyValue = record.split("=");
                        if (keyValue.length == 2 && keyValue[0].equals(key)) {
                            value = keyValue[1];
                            break;
                        }
                    }
                }
            }
        }
        return value;
    }

    public long getResId() {

        return this.videoBasicInfoDto != null ? this.videoBasicInfoDto.resid : 0;
    }

    /**
     * Not part of equals, hashCode or toString.
     */
    public long localRecTime = 0;

    /**
     * Compares resid alone. An item whose basic info is null counts as resid 0.
     */
    public boolean isSameVideo(VideoDto item) {
        return this.videoBasicInfoDto != null && item != null && this.videoBasicInfoDto.resid == item.getResId();
    }

    public boolean hadMusic() {
        return musicTagDto != null && musicTagDto.musicDto != null;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a subclass is never equal to a VideoDto.
        if (o == null || getClass() != o.getClass()) return false;
        VideoDto videoDto = (VideoDto) o;
        return isLike == videoDto.isLike &&
                isFollow == videoDto.isFollow &&
                Objects.equals(videoBasicInfoDto, videoDto.videoBasicInfoDto) &&
                Objects.equals(userDto, videoDto.userDto) &&
                Objects.equals(skipCommand, videoDto.skipCommand) &&
                Objects.equals(collectionDto, videoDto.collectionDto) &&
                Objects.equals(musicTagDto, videoDto.musicTagDto);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike.
        return Objects.hash(videoBasicInfoDto, userDto, isLike, isFollow, skipCommand, collectionDto, musicTagDto);
    }

    @Override
    public String toString() {
        // Only the flags and the basic info are printed. The other nested objects are left out.
        return "VideoDto{" +
                "isLike=" + isLike +
                ", isFollow=" + isFollow +
                ", videoBasicInfoDto=" + videoBasicInfoDto +
                '}';
    }
}
