// Stand-in for the native transvod player engine (libtransvod), which no registry serves and
// which is not rebuilt here: called members only.
package com.yy.transvod.utils;

public class YYConfig {
    private static volatile String sYyVersion = "";

    public static void setYyVersion(String version) {
        sYyVersion = version;
    }

    public static String getYyVersion() {
        return sYyVersion;
    }
}
