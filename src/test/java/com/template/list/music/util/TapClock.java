package com.template.list.music.util;

import java.lang.reflect.Field;

/** The app's one tap guard, ClickUtils2, keeps the wall-clock time of the last tap of any test in this JVM. */
public final class TapClock {

    private TapClock() {
    }

    /** The next tap is no double tap of an earlier one. */
    public static void forget() throws Exception {
        Field last = ClickUtils2.class.getDeclaredField("lastClickMillis");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }
}
