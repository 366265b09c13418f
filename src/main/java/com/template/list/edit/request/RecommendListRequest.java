/*
 * Builds the HTTP call that asks for materials recommended alongside a given material item. The
 * item's type picks the endpoint: a non-empty type uses the V2 call keyed by biId, type and
 * smallType, otherwise the older call keyed by biCateType and biId. Both add country, version name
 * and system language, and both log which path was taken.
 */
package com.template.list.edit.request;

import com.template.common.network.http.respon.HttpResponse;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.edit.net.MaterialRecommendListRsp;
import com.template.list.network.MaterialApiBase;
import com.template.util.StringUtil;
import com.template.util.http.HttpParamHelper;

import retrofit2.Call;

import tv.athena.klog.api.KLog;

public class RecommendListRequest extends MaterialApiBase<MaterialRecommendListRsp> {
    private MaterialItem materialItem;

    public RecommendListRequest(MaterialItem materialItem) {
        this.materialItem = materialItem;
    }

    @Override
    public Call<HttpResponse<MaterialRecommendListRsp>> createHttpResponseCall() {
        Call<HttpResponse<MaterialRecommendListRsp>> call;
        // materialItem must be non-null; an item whose type StringUtil counts as empty falls
        // through to the older endpoint.
        if (!StringUtil.isEmpty(materialItem.type)) {
            KLog.i("ProGetMaterialRecommendList", "req /biugo-material/getRecommendListV2 type=" + materialItem.type + " smallType=" + materialItem.smallType);
            // The fixed 30 is sent as the fourth argument of getRecommendListV2, after the item's
            // three identifiers.
            call = getMaterialApi().getRecommendListV2(materialItem.biId,
                materialItem.type,
                materialItem.smallType,
                30,
                HttpParamHelper.getCountry(),
                HttpParamHelper.getVersionName(),
                HttpParamHelper.getSysLanguage());
        } else {
            // The older endpoint ignores type and smallType and sends biCateType instead.
            KLog.i("ProGetMaterialRecommendList", "req /biugo-material/getRecommendList");
            call = getMaterialApi().getRecommendList(materialItem.biCateType, materialItem.biId,
                HttpParamHelper.getCountry(),
                HttpParamHelper.getVersionName(),
                HttpParamHelper.getSysLanguage());
        }
        return call;
    }
}
