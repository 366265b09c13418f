/*
 * Connects page JavaScript to native modules. The page calls invoke with a module name, a method
 * name, a JSON parameter and an optional callback name, and the bridge hands the call to the
 * module held by its ModuleManager. A named callback becomes an IJSCallback whose payload is
 * posted to the main thread. There it runs in the WebView as a script calling
 * window.YYApiCore.invokeWebMethod with the callback name and the parsed payload. WebView and
 * IJsSupportWebApi are held weakly, so once either is collected, callbacks are dropped or modules
 * receive a null api. release removes the JavaScript interface and releases the modules.
 */
package com.template.webview.jsbridge;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;
import mt.service.web.ResultData;

import com.template.webview.json.JsonUtils;

import tv.athena.klog.api.KLog;

public class JsBridge {

    private WeakReference<WebView> webViewRef = null;
    private WeakReference<IJsSupportWebApi> apiRef = null;
    private ModuleManager moduleManager = new ModuleManager();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(WebView webView, IJsSupportWebApi jsSupportWebApi) {
        if (webView != null) {
            this.webViewRef = new WeakReference<WebView>(webView);
        }
        if (jsSupportWebApi != null) {
            this.apiRef = new WeakReference<IJsSupportWebApi>(jsSupportWebApi);

        }
    }

    public void addModule(IJsApiModule apiModule) {
        moduleManager.addModule(apiModule);
    }

    /**
     * The interface is removed only on API levels above HONEYCOMB, while the modules are released
     * on every level.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void release() {
        if (webViewRef != null) {
            WebView webView = webViewRef.get();
            if (webView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("AndroidJSInterfaceV2");
            }
        }

        if (moduleManager != null) {
            moduleManager.release();
        }
    }

    /**
     * Called from the WebView's JavaScript bridge thread, not the main thread. An unknown module
     * or any thrown error returns a ResultData with code -1 instead of surfacing as an exception
     * in the page.
     */
    @JavascriptInterface
    public String invoke(String module, String methodName, String param, final String callback) {
        IJsApiModule jsApiModule;
        try {

            KLog.i("JavaScriptInterface", "invoke module:" + module + ", name:" + methodName + ", parameters:" + param);

            jsApiModule = moduleManager.getModule(module);

            if (jsApiModule != null) {

                IJsSupportWebApi iJsSupportWebApi = null;
                if (apiRef != null) {
                    iJsSupportWebApi = apiRef.get();
                }
                KLog.i("JavaScriptInterface", "invoke methodName:" + methodName);
                return jsApiModule.invoke(methodName, param, createCallback(callback), iJsSupportWebApi);
            }
        } catch (Throwable e) {
            KLog.error("JavaScriptInterface", "invoke module = " + module + ", name = " + methodName + ", parameters = " + param + ", error happen e = " + e, e);
        }
        return JsonUtils.toJson(new ResultData(-1, "", ""));
    }

    /**
     * Captures the WebView before posting and runs the script on the main looper, because WebView
     * calls belong on the UI thread. If the WebView is already gone, the payload is dropped
     * without notice.
     */
    private void dispatchCallback(final String callBackName, final String jsonParam) {
        if (webViewRef != null) {
            final WebView webView = webViewRef.get();
            if (webView != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadCallbackScript(jsonParam, callBackName, webView);
                    }
                });
            }
        }
    }

    private static void loadCallbackScript(String jsonParam, String callBackName, WebView webView) {
        try {
            KLog.i("JavaScriptInterface", "invokeJSCallback jsonParam = %s", jsonParam);
            // jsonParam is inserted unquoted as JSON.parse's argument, so callers pass a string
            // literal such as '{"code":0}'. The try/catch keeps a failing page handler from
            // breaking the injected script.
            webView.loadUrl(String.format("javascript:try{window.YYApiCore.invokeWebMethod(%s,JSON.parse(%s))}catch(e){if(console)console.log(e)}",
                    toJsStringLiteral(callBackName), jsonParam));
        } catch (Exception e) {
            KLog.error("JavaScriptInterface", "", e);
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }


    /**
     * A null or empty name yields no callback, so modules skip their invokeCallback calls and only
     * the return value reaches the page.
     */
    private IJsApiModule.IJSCallback createCallback(final String callbackPort) {
        IJsApiModule.IJSCallback callback = null;
        if (null != callbackPort && callbackPort.length() > 0) {
            callback = new IJsApiModule.IJSCallback() {
                @Override
                public void invokeCallback(String jsonParams) {
                    forwardCallback(callbackPort, jsonParams);
                }
            };
        }

        return callback;
    }

    private void forwardCallback(String callbackName, String jsonParams) {
        dispatchCallback(callbackName, jsonParams);
    }
}
