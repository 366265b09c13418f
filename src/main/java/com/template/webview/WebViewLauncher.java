/*
 * Starts JsSupportWebActivity for a URL, passing the HTTPS-converted URL, a feature bitmask and
 * optional refresh and feedback markers as Intent extras. openUrl and openUrlWithFeature fill in
 * defaults and delegate to startWebActivity.
 */
package com.template.webview;

import android.app.Activity;
import android.content.Intent;

import com.template.util.http.httpsparser.HttpsParser;
import com.template.webview.flags.Flags;

import tv.athena.klog.api.KLog;

/**
 * WebView 启动器
 *
 */
public class WebViewLauncher {

    public static void openUrl(Activity activity, String url) {
        openUrlWithFeature(activity, url, Flags.getDefaultFlags(), false);
    }

    public static void openUrlWithFeature(Activity activity, String url, int features, boolean disableRefresh) {
        // Feedback is always off on this path.
        startWebActivity(activity, url, features, disableRefresh, false);
    }

    public static void startWebActivity(Activity activity, String url, int features, boolean disableRefresh, boolean useFeedback) {
        // A null activity only logs a warning, and no activity is started.
        if (null == activity) {
            KLog.w("toJSSupportedWebView", "context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, JsSupportWebActivity.class);
        intent.putExtra("url", HttpsParser.convertToHttps(url));
        intent.putExtra("webviewFeature", features);
        if (disableRefresh) {
            // Added only when true, so its absence means refresh is allowed. The value is a
            // String, unlike the boolean feedback extra.
            intent.putExtra("disableRefresh", "disableRefresh");
        }
        if (useFeedback) {
            intent.putExtra("usefeedback", true);
        }
        activity.startActivity(intent);
    }
}
