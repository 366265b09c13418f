package com.zalsaza.datamanager;

/**
 * Stand-in for the engine's store of the recorded segments' audio data (kept by the native
 * recorder, which no registry serves): there is no recorder, so it holds nothing to reset.
 */
public class if_ {
    private static final if_ sInstance = new if_();

    public static if_ apf() {
        return sInstance;
    }

    public void reset() {
    }
}
