/*
 * Hands installerLoader to installerCache.do__4 and turns the loader's empty-string marker back
 * into null. A caller therefore gets null both when no installer is recorded and when the lookup
 * throws.
 */
package io.fabric.sdk.android.services.common;

import android.content.Context;

public class InstallerPackageCache {
    private final io.fabric.sdk.android.services.do_.int_<String> installerLoader = new io.fabric.sdk.android.services.do_.int_() {
        @Override
        public Object multi(Context context) throws Exception {
            // Delegates to loadInstallerPackageName, which does the actual PackageManager query.
            return loadInstallerPackageName(context);
        }

        // An empty string stands for "no installer" so the result can be cached.
        public String loadInstallerPackageName(Context context) throws Exception {
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installerPackageName == null ? "" : installerPackageName;
        }
    };
    private final io.fabric.sdk.android.services.do_.if_<String> installerCache = new io.fabric.sdk.android.services.do_.if_<>();

    public String getInstallerPackageName(Context context) {
        try {
            String str = this.installerCache.do__4(context, this.installerLoader);
            // Undoes the empty-string marker so that callers see null rather than "".
            if ("".equals(str)) {
                str = null;
            }
            return str;
        } catch (Exception e) {
            // Any exception from the cache or the loader is logged and reported as null.
            io.fabric.sdk.android.Fabric.getLogger().e("Fabric", "Failed to determine installer package name", e);
            return null;
        }
    }
}
