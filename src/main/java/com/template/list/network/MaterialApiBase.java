/*
 * Base class for material requests: subclasses get the shared MaterialApi from MaterialApiHolder,
 * and prepare does nothing.
 */
package com.template.list.network;

import com.template.common.network.http.cache.ApiRequest;

public abstract class MaterialApiBase<T> extends ApiRequest<T> {

    protected MaterialApi getMaterialApi() {
        return MaterialApiHolder.getMaterialApi();
    }

    @Override
    public void prepare() {

    }
}
