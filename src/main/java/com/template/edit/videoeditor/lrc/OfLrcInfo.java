/*
 * Holds one lyric line, with its start time, finish time and text, and makes it Parcelable.
 * writeToParcel writes start, finish and text in that order. The Parcel constructor reads them
 * back in the same order, and CREATOR calls that constructor when the object is rebuilt from a
 * Parcel.
 */
package com.template.edit.videoeditor.lrc;

import android.os.Parcel;
import android.os.Parcelable;

public class OfLrcInfo implements Parcelable {
    /** 歌词一行的开始时间 **/
    public long start = 0L;
    /** 歌词一行的结束时间 **/
    public long finish = 0L;
    /** 歌词的文字 **/
    public String text = "";
    /**
     * 创建一个OfLrcInfo
     */
    public OfLrcInfo() {
    }

    /**
     * 根据Parcel创建一个 OfLrcInfo
     * @param in Parcel数据
     */
    public OfLrcInfo(Parcel in) {
        // this() runs the no-argument constructor first; the three reads below then overwrite the
        // default values.
        this();
        // The reads must follow the exact order of writeToParcel (long, long, String). Changing
        // one side without the other would put start and finish into the wrong fields.
        start = in.readLong();
        finish = in.readLong();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the wire layout that the Parcel constructor reads back.
        dest.writeLong(start);
        dest.writeLong(finish);
        dest.writeString(text);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild OfLrcInfo objects and arrays from a Parcel.
     */
    public static final Creator<OfLrcInfo> CREATOR = new Creator<OfLrcInfo>() {
        /**
         * 创建一个OfLrcInfo
         * @param in Parcel数据
         * @return OfLrcInfo
         */
        @Override
        public OfLrcInfo createFromParcel(Parcel in) {
            return new OfLrcInfo(in);
        }

        /**
         * 创建一个OfLrcInfo数组
         * @param size 数组长度
         * @return OfLrcInfo数组
         */
        @Override
        public OfLrcInfo[] newArray(int size) {
            return new OfLrcInfo[size];
        }
    };

    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + text.hashCode();
        result = result * 31 + text.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("OfLrcInfo{");
        sb.append("start='").append(start).append('\'');
        sb.append(", finish=").append(finish).append('\'');
        sb.append(", text=").append(text);
        sb.append("}");
        return sb.toString();
    }
}
