package io.fabric.sdk.android.services.if_;

import android.content.Context;

/**
 * eap is replaced by new_$4, and the runnables read it each time they run.
 */
public abstract class new_<T> implements case_ {
    protected Context context;
    protected char_<T> eap;

    protected abstract char_<T> ayN();
}
