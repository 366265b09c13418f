/*
 * Starts the web module lazily, on the first init or gotoWebView call, and opens
 * JsSupportWebActivity with the url and title as intent extras.
 */
package com.template.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mt.service.web.IWebService;

/**
 * IWebService for the app: registers the JS modules once, and opens JsSupportWebActivity.
 */
public class WebService implements IWebService {
    private boolean initialized;

    /**
     * Because the method is synchronized and checks the flag, WebviewApplication.onCreate runs at
     * most once, even with concurrent callers.
     */
    @Override
    public synchronized void init(Context context) {
        if (!initialized) {
            initialized = true;
            new WebviewApplication().onCreate();
        }
    }

    @Override
    public void gotoWebView(Activity activity, String url, String title) {
        // A null activity returns without initialising anything.
        if (activity == null) {
            return;
        }
        init(activity);
        Intent intent = new Intent(activity, JsSupportWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("webtitle", title);
        activity.startActivity(intent);
    }
}
