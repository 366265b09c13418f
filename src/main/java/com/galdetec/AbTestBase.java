/*
 * Every make-dialog quality variant shares the key make_quality_dialog, since getKey is final;
 * subclasses supply value() and getName().
 */
package com.galdetec;

import com.duowan.mobile.main.annotation.Experiment;
import com.duowan.mobile.main.kinds.Kind;

import org.jetbrains.annotations.NotNull;

/**
 * The make-dialog quality experiment.
 */
@Experiment
public abstract class AbTestBase implements Kind {
    @NotNull
    public final String getKey() {
        return "make_quality_dialog";
    }

    @MakeDialogQualityTest
    public abstract int value();

    @NotNull
    public abstract String getName();
}
