package com.template.webview;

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
        Axis.Companion.getService(IWebService.class).gotoWebView(settings, "https://help.example/faq", "Help");
        JsSupportWebActivity screen = Robolectric.buildActivity(JsSupportWebActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        WebView web = findWebView(screen.getWindow().getDecorView());
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded != null && loaded.contains("help.example/faq"));
    }
}
