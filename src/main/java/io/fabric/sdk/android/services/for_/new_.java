package io.fabric.sdk.android.services.for_;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference store of the Fabric SDK copy (missing from the tree): the named SharedPreferences of the
 * app, private to it; edits are saved with commit.
 */
public class new_ implements int_ {
    private final SharedPreferences preferences;

    public new_(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean do__4(SharedPreferences.Editor editor) {
        return editor.commit();
    }

    @Override
    public SharedPreferences.Editor edit() {
        return this.preferences.edit();
    }

    @Override
    public SharedPreferences azk() {
        return this.preferences;
    }
}
