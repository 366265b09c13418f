/*
 * Builds the HTTP call that fetches one material item by its id, passing a fixed business tag
 * together with the device country, app version name and system language from HttpParamHelper. The
 * base class supplies the API object through getMaterialApi().
 */
package com.template.list.edit.net;

import com.template.common.network.http.respon.HttpResponse;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.network.MaterialApiBase;
import com.template.util.http.HttpParamHelper;

import retrofit2.Call;

public class MaterialItemRequest extends MaterialApiBase<MaterialItem> {
    private String mId;
    private String materialType;

    public MaterialItemRequest(String mId, String materialType) {
        this.mId = mId;
        this.materialType = materialType;
    }

    @Override
    public Call<HttpResponse<MaterialItem>> createHttpResponseCall() {
        // mId is the only constructor value sent; the other three parameters are read fresh on
        // each call.
        return getMaterialApi().getBiuMaterialConfViewByBiIdForMj("FUNNYVIDEO", mId,
                    HttpParamHelper.getCountry(),
                    HttpParamHelper.getVersionName(),
                    HttpParamHelper.getSysLanguage());
    }
}
