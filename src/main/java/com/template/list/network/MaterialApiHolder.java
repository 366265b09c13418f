/*
 * Creates MaterialApi through HttpMasterV2 on the first call and returns that cached instance on
 * later calls.
 */
package com.template.list.network;

import com.template.common.network.http.HttpMasterV2;

public class MaterialApiHolder {

    public static MaterialApi sharedApi;

    public static MaterialApi getMaterialApi() {
        if (sharedApi == null) {
            sharedApi = HttpMasterV2.INSTANCE.createApi(MaterialApi.class);
        }
        return sharedApi;
    }
}
