/*
 * Callbacks for a WebView's page loading: start and finish with the URL, the page's title, and
 * whether to override loading a URL.
 */
package com.template.webview.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Web页面加载的监听类
 */
public interface WebPageListener {
    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * web页面的本身title
     */
    void onReceivedTitle(WebView view, String title);

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
