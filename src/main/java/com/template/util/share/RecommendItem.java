/*
 * Gson-mapped item whose JSON keys differ from some field names, such as resourceId for resId and
 * post_time for postTime. toString prints only resId, coverId and recPush.
 */
package com.template.util.share;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendItem implements Serializable {

    @SerializedName("resourceId")
    public String resId;

    @SerializedName("coverId")
    public String coverId;

    @SerializedName("distance")
    public int distance;

    @SerializedName("post_time")
    public long postTime;

    @SerializedName("rec_push")
    public String recPush;

    @SerializedName("score")
    public float score;

    @SerializedName("cardOption")
    public CardOption cardOption;

    @Override
    public String toString() {
        return "RecommendItem{" +
                "resId=" + resId +
                ", coverId=" + coverId +
                ", recPush=" + recPush +
                '}';
    }
}
