// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; the log folder is under the app's files.
package com.yy.pushsvc.util;

import android.content.Context;

import java.io.File;

public class PushFileHelper {
    private static final PushFileHelper INSTANCE = new PushFileHelper();
    private volatile String logDir = "";

    public static PushFileHelper instance() { return INSTANCE; }

    public void init(Context context) {
        File dir = new File(context.getFilesDir(), "pushlog");
        dir.mkdirs();
        logDir = dir.getAbsolutePath();
    }

    public String getPushLogDir() { return logDir; }

    public String getPushLogConfigFilePath() { return logDir + File.separator + "logconfig"; }
}
