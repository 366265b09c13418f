package com.zalsaza.datamanager;

/**
 * Stand-in for the engine's store of the recorded segments' video data (kept by the native
 * recorder, which no registry serves): there is no recorder, so it holds nothing to reset.
 */
public class do_ {
    private static final do_ sInstance = new do_();

    public static do_ ape() {
        return sInstance;
    }

    public void reset() {
    }
}
