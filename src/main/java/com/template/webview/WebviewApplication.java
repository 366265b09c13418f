package com.template.webview;

import com.template.webview.device.DataModule;
import com.template.webview.device.DeviceModule;
import com.template.webview.device.UiJsModule;

import kotlin.Metadata;

import mt.service.web.IJsApiModule;
import mt.service.web.JsApiModuleManager;

import tv.athena.klog.api.KLog;

@Metadata(mv = {1, 1, 15}, d1 = {"\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\b\u0016\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0002J\u0006\u0010\u0005\u001a\u00020\u0004\u00a8\u0006\u0006"}, d2 = {"Lcom/template/webview/WebviewApplication;", "", "()V", "initJsApiModule", "", "onCreate", "webview_release"})
public class WebviewApplication {

    public final void onCreate() {
        initJsApiModule();
    }

    private final void initJsApiModule() {
        KLog.i("WebviewApplication", "initJsApiModule");
        WebViewConfig.instance.setAppName("biugolite");
        IJsApiModule uiJsLite = new UiJsModule();
        JsApiModuleManager.INSTANCE.addJsApiModule(uiJsLite);
        IJsApiModule deviceJs = new DeviceModule();
        JsApiModuleManager.INSTANCE.addJsApiModule(deviceJs);
        IJsApiModule dataJs = new DataModule();
        JsApiModuleManager.INSTANCE.addJsApiModule(dataJs);
    }
}
