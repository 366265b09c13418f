// Stand-in for the native transvod player engine (libtransvod), which no registry serves and
// which is not rebuilt here: called members only.
// Without the native library there is nothing to hand DNS answers to.
package com.yy.transvod.transvod;

public class DnsProxy {
    public static void nativeClassInit() {
    }

    public static void setContext(Object configure) {
    }
}
