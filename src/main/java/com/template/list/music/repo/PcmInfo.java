/*
 * Immutable PCM entry of a beat config: a time with a strength and two ratio values, whose JSON
 * keys use snake_case names; MusicBeatConfig searches a time-sorted list of these.
 */
package com.template.list.music.repo;

import com.google.gson.annotations.SerializedName;
import com.template.util.DontProguardClass;

@DontProguardClass
public class PcmInfo {

    public final int time;

    public final float strength;

    @SerializedName("strength_ratio")
    public final float strengthRatio;

    @SerializedName("smooth_strength_ratio")
    public final float smoothStrengthRatio;


    public PcmInfo(int time, float strength, float strengthRatio, float smoothStrengthRatio) {
        this.time = time;
        this.strength = strength;
        this.strengthRatio = strengthRatio;
        this.smoothStrengthRatio = smoothStrengthRatio;
    }
}
