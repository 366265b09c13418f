/*
 * A static lookup taking a config ID returns null in every case, and the nested entry type is
 * empty.
 */
package com.zalsaza.gpuimagefilter.utils;

public class RhythmInfoLoader {
    private static String TAG = "goto";

    public static class RhythmEntry {
    }

    public static RhythmInfo loadRhythmInfo(String configId) {
        return null;
    }
}
