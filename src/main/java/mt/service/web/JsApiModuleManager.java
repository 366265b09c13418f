package mt.service.web;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The JS modules registered at start; each web page's bridge takes all of them, by module name.
 */
public final class JsApiModuleManager {
    public static final JsApiModuleManager INSTANCE = new JsApiModuleManager();

    private final Map<String, IJsApiModule> modules = new LinkedHashMap<>();

    private JsApiModuleManager() {
    }

    public synchronized void addJsApiModule(IJsApiModule module) {
        modules.put(module.moduleName(), module);
    }

    public synchronized Map<String, IJsApiModule> getAll() {
        return new LinkedHashMap<>(modules);
    }
}
