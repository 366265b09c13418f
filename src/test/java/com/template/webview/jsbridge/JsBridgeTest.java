/*
 * Starts the web service so that its JS API modules are registered, then drives a JsBridge whose
 * page is a dynamic proxy of IJsSupportWebApi that records each method call with its first
 * argument. The first test adds every registered module, calls the ui module from a page and
 * checks the unknown-module answer. The second test gives the page an activity and calls
 * setNavigationBar with an empty callback.
 */
package com.template.webview.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;
import mt.service.web.IWebService;
import mt.service.web.JsApiModuleManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.core.axis.Axis;

/** A web page's call through the JS bridge reaches the module that web service start registered. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void pageCallReachesTheRegisteredModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // init registers the modules that JsApiModuleManager.getAll returns below.
        Axis.Companion.getService(IWebService.class).init(app);
        final List<String> calls = new ArrayList<>();
        IJsSupportWebApi page = (IJsSupportWebApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IJsSupportWebApi.class}, (proxy, method, args) -> {
                    // A proxied method with no parameters receives null args, which is recorded as
                    // the bare method name.
                    calls.add(method.getName() + (args == null ? "" : "(" + args[0] + ")"));
                    return null;
                });
        JsBridge bridge = new JsBridge(new WebView(app), page);
        Map<String, IJsApiModule> modules = JsApiModuleManager.INSTANCE.getAll();
        // The registered set has to include at least these three module names.
        assertTrue(modules.keySet().containsAll(java.util.Arrays.asList("ui", "device", "data")));
        for (IJsApiModule module : modules.values()) {
            bridge.addModule(module);
        }

        bridge.invoke("ui", "setPullRefreshEnable", "{\"isRefresh\":false}", "");
        // The isRefresh field from the JSON arrives at the page as its boolean argument.
        assertEquals("enablePullRefresh(false)", calls.get(0));

        // An unknown module answers with code -1 and calls nothing on the page.
        JSONObject unknown = new JSONObject(bridge.invoke("nope", "x", "{}", ""));
        assertEquals(-1, unknown.getInt("code"));
        // Still one recorded call: the unknown module reached nothing on the page.
        assertEquals(1, calls.size());
    }

    /** A page may ask for its navigation bar without a callback. */
    @Test
    public void navigationBarWithoutCallbackReachesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        Axis.Companion.getService(IWebService.class).init(app);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        IJsSupportWebApi page = (IJsSupportWebApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IJsSupportWebApi.class}, (proxy, method, args) -> {
                    // The activity is returned without recording a call, so only calls meant for
                    // the page reach the list.
                    if (method.getName().equals("getActivity")) {
                        return screen;
                    }
                    calls.add(method.getName() + (args == null ? "" : "(" + args[0] + ")"));
                    return null;
                });
        JsBridge bridge = new JsBridge(new WebView(app), page);
        bridge.addModule(JsApiModuleManager.INSTANCE.getAll().get("ui"));

        bridge.invoke("ui", "setNavigationBar", "{\"title\":{\"title\":\"Help\"}}", "");
        // The page receives the JSON argument unchanged in a single call, even though the callback
        // is empty.
        assertEquals(java.util.Arrays.asList("setNavigationBar({\"title\":{\"title\":\"Help\"}})"), calls);
    }
}
