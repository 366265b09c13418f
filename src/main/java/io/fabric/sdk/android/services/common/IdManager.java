package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Ids of the app install for the Fabric SDK copy (missing from the tree), with the members its files
 * call: the install's own id, made once and kept in the app's preferences, and the installer's package.
 */
public class IdManager {
    /**
     * Kinds of device identifier, with the number the session writer (com.crashlytics.android.core.protected_)
     * writes for each; the tree names one kind, numbered from 1 (0 stays the wire's default).
     */
    public enum DeviceIdentifierType {
        FONT_TOKEN(1);

        public final int protobufIndex;

        DeviceIdentifierType(int protobufIndex) {
            this.protobufIndex = protobufIndex;
        }
    }

    private final Context context;
    private final InstallerPackageCache installerPackageCache = new InstallerPackageCache();

    public IdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized String getAppInstallIdentifier() {
        SharedPreferences preferences = this.context.getSharedPreferences("io.fabric.sdk.android.ids", Context.MODE_PRIVATE);
        String id = preferences.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("install_id", id).commit();
        }
        return id;
    }

    /** Null when the app has no installer or it can't be told. */
    public String getInstallerPackageName() {
        return this.installerPackageCache.getInstallerPackageName(this.context);
    }
}
