/*
 * Fetches font URLs for a string of font ids through a Retrofit service of type FontUrlApi, whose
 * base URL comes from ApiUrls.materialUrls.
 */
package com.template.list.materialresources.net

import com.template.common.network.api.ApiUrls
import com.template.common.network.api.RetrofitService
import com.template.common.network.api.UrlProvider
import com.template.common.network.http.respon.HttpResponse
import com.template.list.materialresources.FontUrlApi
import retrofit2.Call

object MaterialResourceRepository : RetrofitService<FontUrlApi>() {

    override fun getUrlProvider(): UrlProvider {
        return ApiUrls.materialUrls
    }

    override fun getType(): Class<FontUrlApi> {
        return FontUrlApi::class.java
    }

    /**
     * 根据id获取字体url
     */
    fun getFontUrlByIds(fontIds: String): Call<HttpResponse<GetFontByNameRsp>> {
        // Returns an unexecuted Call, so the caller chooses whether to enqueue or execute it.
        return service.fetchFontUrls(fontIds)
    }
}
