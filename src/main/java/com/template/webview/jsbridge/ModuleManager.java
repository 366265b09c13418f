package com.template.webview.jsbridge;

import java.util.HashMap;
import java.util.Map;

import mt.service.web.IJsApiModule;

/**
 * The modules of one bridge, found by the module name the page passes to invoke.
 */
class ModuleManager {
    private final Map<String, IJsApiModule> modules = new HashMap<>();

    synchronized void addModule(IJsApiModule module) {
        if (module != null) {
            modules.put(module.moduleName(), module);
        }
    }

    synchronized IJsApiModule getModule(String name) {
        return modules.get(name);
    }

    synchronized void release() {
        for (IJsApiModule module : modules.values()) {
            module.release();
        }
        modules.clear();
    }
}
