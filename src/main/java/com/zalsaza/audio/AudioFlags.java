/*
 * Holds a single process-wide audio on/off flag that starts off; getInstance creates the instance
 * lazily, and the flag can be read and set from any thread through an atomic.
 */
package com.zalsaza.audio;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 默认音频不打开
 */
public class AudioFlags {
    private static final String TAG = "if";
    private static volatile AudioFlags instance;
    AtomicBoolean enabled = new AtomicBoolean(false);


    public static AudioFlags getInstance() {
        if (instance == null) {
            synchronized (AudioFlags.class) {
                // Checked again under the class lock so that two racing threads create only one
                // instance.
                if (instance == null) {
                    instance = new AudioFlags();
                }
            }
        }
        return instance;
    }
    public void setEnabled(boolean open) {
        enabled.set(open);
    }

    public boolean isEnabled() {
        return enabled.get();
    }

}
