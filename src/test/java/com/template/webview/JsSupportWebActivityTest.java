/*
 * Opens JsSupportWebActivity either through the web service, as the settings screen does, or from
 * a hand-built intent, then inspects its WebView through Robolectric shadows. findWebView finds
 * the WebView in the window's view tree. The tests cover the URL that is loaded, the error page
 * and its reload link, the OK result when return_refresh is set, and a navigation-bar left item
 * that reports its id instead of closing. Each test idles the main looper after setup so that
 * posted work such as the first load has run.
 */
package com.template.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import mt.service.web.IWebService;
import tv.athena.core.axis.Axis;

@RunWith(RobolectricTestRunner.class)
public class JsSupportWebActivityTest {

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null if there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsOpenTheWebPageScreenOnItsUrl() {
        // as the settings screen opens a page
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // gotoWebView only starts the activity; the test builds it from the intent the caller
        // recorded.
        Axis.Companion.getService(IWebService.class).gotoWebView(settings, "https://help.example/faq", "Help");
        JsSupportWebActivity screen = Robolectric.buildActivity(JsSupportWebActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        WebView web = findWebView(screen.getWindow().getDecorView());
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is passed as the message, so a failure shows what was loaded instead.
        assertTrue(loaded, loaded != null && loaded.contains("help.example/faq"));
    }

    @Test
    public void failedPageShowsTheErrorPageWhoseLinkReloads() throws Exception {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        Axis.Companion.getService(IWebService.class).gotoWebView(settings, "https://help.example/faq", "Help");
        JsSupportWebActivity screen = Robolectric.buildActivity(JsSupportWebActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = findWebView(screen.getWindow().getDecorView());

        // The error callback is called directly with code -2; the screen then has to load the
        // bundled error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://help.example/faq");
        assertEquals("file:///android_asset/web_error.html", shadowOf(web).getLastLoadedUrl());
        String page;
        // The \A delimiter matches only at the start of the input, so next returns the whole asset
        // as one token.
        try (java.util.Scanner in = new java.util.Scanner(screen.getAssets().open("web_error.html"), "UTF-8").useDelimiter("\\A")) {
            page = in.next();
        }
        String reload = "http://wp.webpages.example/?action=errReload";
        assertTrue(page, page.contains(reload));
        // its link loads the page again
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, reload));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("help.example/faq"));
    }

    @Test
    public void openedWithReturnRefreshItGivesTheCallerOkWhenClosed() {
        android.content.Intent intent = new android.content.Intent()
                .putExtra("url", "https://help.example/faq").putExtra("return_refresh", 1);
        JsSupportWebActivity screen = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();

        screen.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aLeftItemWithAnIdSendsItsIdToThePageOnBack() {
        android.content.Intent intent = new android.content.Intent().putExtra("url", "https://help.example/faq");
        JsSupportWebActivity screen = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        java.util.List<String> calls = new java.util.ArrayList<>();

        // Gives the left item id 7 and hidden true; calls::add collects what is sent back to the
        // page.
        screen.setNavigationBar("{\"leftItem\":{\"id\":7,\"hidden\":true}}", calls::add);
        View back = screen.findViewById(com.template.webview.R.id.back);
        back.performClick();
        // The tap sends the id as a single-quoted JSON string, and the screen stays open.
        assertEquals(java.util.Arrays.asList("'{\"id\":7}'"), calls);
        // hidden true leaves the back view GONE.
        assertEquals(View.GONE, back.getVisibility());
        assertTrue(!screen.isFinishing());
    }
}
