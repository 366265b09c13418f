/*
 * getKey is final, so every banner variant shares banner_abtest and differs only in its value()
 * int.
 */
package com.galdetec;

import com.duowan.mobile.main.annotation.Experiment;
import com.duowan.mobile.main.kinds.Kind;

import org.jetbrains.annotations.NotNull;

/**
 * The home banner position experiment.
 */
@Experiment
public abstract class BannerAbTest implements Kind {
    @NotNull
    public final String getKey() {
        return "banner_abtest";
    }

    public abstract int value();
}
