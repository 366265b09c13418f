// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; holds the SDK options and log names.
package com.yy.pushsvc.util;

import com.yy.pushsvc.core.OptionConfig;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();
    private OptionConfig optConfig = new OptionConfig.Builder().build();
    private String logPath = "";

    public static AppInfo instance() { return INSTANCE; }

    public OptionConfig getOptConfig() { return optConfig; }

    public void setOptConfig(OptionConfig config) { if (config != null) optConfig = config; }

    public void setLogPath(String path) { logPath = path; }

    public String getLogName() { return "pushsvc_log.txt"; }

    public String getLogNameBak() { return "pushsvc_log_bak.txt"; }
}
