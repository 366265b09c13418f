/*
 * Gives SharedPreferences access; edit returns an editor, and do__4 takes an editor and returns a
 * boolean.
 */
package io.fabric.sdk.android.services.for_;

import android.content.SharedPreferences;

public interface int_ {
    boolean do__4(SharedPreferences.Editor editor);

    SharedPreferences.Editor edit();

    SharedPreferences azk();
}
