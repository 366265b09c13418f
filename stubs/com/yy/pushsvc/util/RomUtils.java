// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; the ROM name.
package com.yy.pushsvc.util;

import android.os.Build;

public class RomUtils {
    public static class RomInfo {
        public String display() { return Build.DISPLAY; }
    }

    public static RomInfo getRomInfo() { return new RomInfo(); }
}
