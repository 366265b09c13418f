// Stand-in for the native transvod player engine (libtransvod), which no registry serves and
// which is not rebuilt here: called members only.
package com.yy.transvod.utils;

public class LightService {
    private static final LightService INSTANCE = new LightService();

    public static LightService getInstance() {
        return INSTANCE;
    }

    public void shutdown() {
    }
}
