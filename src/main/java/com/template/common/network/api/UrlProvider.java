/*
 * Non-debuggable builds always get the product address. Debuggable builds follow the environment
 * setting: Product and ProductPre map directly, and every other setting falls back to test.
 */
package com.template.common.network.api;

import com.template.util.BasicConfig;
import com.template.util.env.EnvUriSetting;
import com.template.util.uriprovider.Env;

/**
 * 按运行环境提供请求地址
 */
public interface UrlProvider {
    String getProductUrl();

    String getTestUrl();

    String getPreUrl();

    default String getBaseUrl() {
        BasicConfig config = BasicConfig.getInstance();
        if (!config.isDebuggable()) {
            return getProductUrl();
        }
        if (EnvUriSetting.getUriSetting() == Env.Product) {
            return getProductUrl();
        }
        if(EnvUriSetting.getUriSetting() == Env.ProductPre){
            return getPreUrl();
        }
        return getTestUrl();
    }
}
