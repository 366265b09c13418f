/*
 * Base for Retrofit services that call the api server group; getUrlProvider is final, so
 * subclasses supply only the interface type.
 */
package com.template.common.network.api;

public abstract class DefaultService<T> extends RetrofitService<T> {
    public DefaultService() {
        super(true);
    }

    public DefaultService(boolean quickSupport) {
        super(quickSupport);
    }


    @Override
    protected final UrlProvider getUrlProvider() {
        return ApiUrls.getDefaultUrls();
    }


}
