package com.template.util.xml;

import com.template.list.music.util.ClickUtils2;

/**
 * Click guard of the editor and list screens: a click within the given time of the last one
 * counts as a fast (repeated) click (ClickUtils2's shared clock).
 */
public class CommonUtils {

    public static boolean isFastClick(long intervalMs) {
        return ClickUtils2.isFastClick(intervalMs);
    }
}
