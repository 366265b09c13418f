package com.template.webview;

/**
 * Settings of the web page screen. The app name set at start is appended to the user agent.
 */
public class WebViewConfig {
    public static final WebViewConfig INSTANCE = new WebViewConfig();
    public static final WebViewConfig instance = INSTANCE;

    private String appName = "";

    private WebViewConfig() {
    }

    public void setAppName(String appName) {
        this.appName = appName == null ? "" : appName;
    }

    public String getUserAgentSuffix() {
        return appName;
    }
}
