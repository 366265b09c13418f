/*
 * Looks up this package's own PackageInfo and wraps its name and code in an immutable Ver. The
 * public static getters all perform a fresh lookup through getLocalVer. If the lookup throws,
 * callers get an empty name and code 0 instead of an exception. Ver's display-name helpers all
 * return the name with its snapshot suffix cut off.
 */
package tv.athena.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's version from its package info, e.g. "1.2.3-SNAPSHOT" (code 10203).
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    public static Ver getLocalVer(Context context) {
        String name = "";
        int code = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be null in PackageInfo, so it is mapped to "" and the Ver built here
            // never holds null.
            name = info.versionName == null ? "" : info.versionName;
            code = info.versionCode;
        } catch (Exception e) {
            // keeps the empty version
        }
        return new Ver(name, code);
    }

    public static Ver getLocalVersion(Context context) {
        return getLocalVer(context);
    }

    public static Ver getVersion(Context context) {
        return getLocalVer(context);
    }

    public static Ver getVersionInfo(Context context) {
        return getLocalVer(context);
    }

    public static String getLocalName(Context context) {
        return getLocalVer(context).getOriginalVersion();
    }

    public static final class Ver {
        private final String name;
        private final int code;

        /**
         * name should not be null, since getVersionNameWithoutSnapshot calls indexOf on it.
         */
        public Ver(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public String getOriginalVersion() {
            return name;
        }

        public int getVersionCode() {
            return code;
        }

        public String getVersionNameWithoutSnapshot() {
            // Cuts at the first "-SNAPSHOT" and drops everything after it. "1.2.3-SNAPSHOT" and
            // "1.2.3-SNAPSHOT-b7" both give "1.2.3", and "1.2.3" is returned unchanged.
            int dash = name.indexOf("-SNAPSHOT");
            return dash >= 0 ? name.substring(0, dash) : name;
        }

        public String getVersionNameFor3GReq() {
            return getVersionNameWithoutSnapshot();
        }

        public String feedbackVersionName(Context context) {
            return getVersionNameWithoutSnapshot();
        }

        public String aboutDisplayName(Context context) {
            return getVersionNameWithoutSnapshot();
        }
    }
}
