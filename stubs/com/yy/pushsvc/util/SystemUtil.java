// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; this reads the device maker.
package com.yy.pushsvc.util;

import android.os.Build;

public class SystemUtil {
    public static boolean isXiaoMi() { return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER); }

    public static boolean isMiUi() { return !AppPackageUtil.getSystemProperty("ro.miui.ui.version.name").isEmpty(); }

    public static boolean isHuaWei() { return "huawei".equalsIgnoreCase(Build.MANUFACTURER); }
}
