/*
 * Immutable beat point, a time and a quality value, one entry of a beat config's beat list.
 */
package com.template.list.music.repo;

import com.template.util.DontProguardClass;

@DontProguardClass
public class BeatInfo  {

    public final int time;

    public final float quality;

    public BeatInfo(int time, float quality) {
        this.time = time;
        this.quality = quality;
    }
}
